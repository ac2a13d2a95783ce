/*
 * On each timer run, sends a new Message with what set to 300 to the handler reached through the
 * owner's tip, so the work happens on that handler's thread.
 */
package com.jallaren.antivirus.scan;

import android.os.Message;

import java.util.TimerTask;

class ScanProgressTimerTask extends TimerTask {
	final MonitorVirusTipRetryListener owner;
	
	ScanProgressTimerTask(MonitorVirusTipRetryListener owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void run() {
		Message message = new Message();
		message.what = 300;
		owner.tip.handler.sendMessage(message);
	}
}
