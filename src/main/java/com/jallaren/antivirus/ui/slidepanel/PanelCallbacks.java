/*
 * Joins the refresh and scroll callbacks and adds attaching a PanelModel.
 */
package com.jallaren.antivirus.ui.slidepanel;

public interface PanelCallbacks extends PanelListener, ScrollListener {
	
	public void setFlowSource(PanelModel model);
	
}
