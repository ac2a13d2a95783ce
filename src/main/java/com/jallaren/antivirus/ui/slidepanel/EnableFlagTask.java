/*
 * Timer task that turns the panel's key handling back on and, through a static call, scrollbar
 * touch input.
 */
package com.jallaren.antivirus.ui.slidepanel;

import java.util.TimerTask;

class EnableFlagTask extends TimerTask {
	
	final SlidePanel panel;
	
	EnableFlagTask(SlidePanel panel)
	{
		this.panel = panel;
	}
	
	public void run()
	{
		panel.keyHandlingEnabled = true;
		SlidePanelScrollbar.setTouchEnabled(true);
	}
	
}
