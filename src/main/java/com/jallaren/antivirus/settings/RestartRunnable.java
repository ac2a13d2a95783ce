package com.jallaren.antivirus.settings;

import android.content.Context;

import com.jallaren.antivirus.services.MainService;

/**
 * Run on its own thread after this app killed its own package: waits a moment, then starts the
 * main service again so protection keeps running.
 */
public class RestartRunnable implements Runnable {

	private final Context context;

	public RestartRunnable(Context context) {
		this.context = context.getApplicationContext();
	}

	@Override
	public void run() {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			// restart at once
		}
		context.startService(MainService.createCommandIntent(context, MainService.COMMAND_BOOT_START));
	}
}
