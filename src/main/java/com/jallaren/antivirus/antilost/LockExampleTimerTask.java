/*
 * Timer task that, on each run, sends empty message 1 to AntiLostLockExample's static handler,
 * skipping the send while that handler is null.
 */
package com.jallaren.antivirus.antilost;

import java.util.TimerTask;

class LockExampleTimerTask extends TimerTask {
	final AntiLostLockExample lockExample;

	LockExampleTimerTask(AntiLostLockExample lockExample) {
		this.lockExample = lockExample;
	}

	@Override
	public void run() {
		if (AntiLostLockExample.handler != null) {
			AntiLostLockExample.handler.sendEmptyMessage(1);
		}
	}
}
