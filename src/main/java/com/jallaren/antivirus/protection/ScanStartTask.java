/*
 * Runnable that starts a new scan scheduler, which reports to the protection window's context and
 * handler.
 */
package com.jallaren.antivirus.protection;

class ScanStartTask implements Runnable {
	final ProtectionFloatWindow this$0;

	ScanStartTask(ProtectionFloatWindow protectionfloatwindow) {
		super();
		this$0 = protectionfloatwindow;
	}

	public void run() {
		(new ScanScheduler(this$0.context, this$0.handler)).start();
	}
}
