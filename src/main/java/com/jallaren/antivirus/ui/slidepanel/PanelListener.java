/*
 * Single-method callback asking the implementer to refresh itself.
 */
package com.jallaren.antivirus.ui.slidepanel;

public abstract interface PanelListener {

	public abstract void refresh();
	
}
