/*
 * Background thread that waits one minute (60 * 1000 = 60,000 ms) and then starts MainService with
 * the command intent built from code 10.
 */
package com.jallaren.antivirus.ui.slidepanel;

import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.services.MainService;

class DelayedServiceStarter extends Thread {
	
	final SlidePanel panel;
	
	DelayedServiceStarter(SlidePanel panel)
	{
		this.panel = panel;
	}
	
	public void run() 
	{
		super.run();
		// Any exception, including an interrupt during the sleep, is caught and ignored, so the
		// service is then not started.
		try
		{
			Thread.sleep(60 * 1000);
			
			final Context context = panel.getApplicationContext();
			final Intent service = MainService.createCommandIntent(context, 10);
			panel.startService(service);
		}
		catch (Exception err)
		{
			
		}
	}
	
}
