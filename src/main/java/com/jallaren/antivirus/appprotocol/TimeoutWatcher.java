package com.jallaren.antivirus.appprotocol;

import com.jallaren.antivirus.settings.DebugLog;

/**
 * Polls once a second, for at most SECONDS_TIMEOUT (120 s), while manager.checking stays true.
 */
class TimeoutWatcher extends Thread {
	/** 超时时间（秒） */
	static final int SECONDS_TIMEOUT = 2*60;
	
	final SendSmsClickListener listener;
	
	TimeoutWatcher(SendSmsClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		this.listener.manager.checking = true;
		int i = 0;

		// An interrupted sleep does not count a second, so interrupts stretch the wait.
		while (this.listener.manager.checking && i < SECONDS_TIMEOUT) {
			try {
				sleep(1000L);
				i++;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		// Still checking after the loop means time ran out. notifyResult also resets the manager.
		if (listener.manager.checking) {
			listener.manager.notifyResult();
			DebugLog.logDebug("sssss", "超时销毁界面！");
		}
	}
}
