/*
 * Timer task that clears the panel's pending-scroll flag through setPendingScroll(false).
 */
package com.jallaren.antivirus.ui.slidepanel;

import java.util.TimerTask;

class HidePanelTask extends TimerTask {
	
	final SlidePanel panel;
	
	HidePanelTask(SlidePanel panel)
	{
		this.panel = panel;
	}
	
	public void run() 
	{
		panel.setPendingScroll(false);
	}
	
}
