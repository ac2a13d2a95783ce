/*
 * Timer tick that sends message 1 to the scan activity's uiHandler, skipping it once the
 * activity's finishing flag is set.
 */
package com.jallaren.antivirus.scan;

import android.os.Message;

import java.util.TimerTask;

/**
 * 扫描计时线程
 */
class ScanTimerTask extends TimerTask {
	final ScanActivity activity;
	ScanTimerTask(ScanActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.finishing) {
			Message message = new Message();
			message.what = 1;
			activity.uiHandler.sendMessage(message);
		}
	}
}
