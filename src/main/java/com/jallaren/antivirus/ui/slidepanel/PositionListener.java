/*
 * Callback invoked with two int positions when a page is selected.
 */
package com.jallaren.antivirus.ui.slidepanel;

public interface PositionListener {
	
	void onPageSelected(int selectedPos, int Pos);
	
}
