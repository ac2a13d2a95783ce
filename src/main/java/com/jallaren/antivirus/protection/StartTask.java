/*
 * Runnable that makes the watch thread reload its package lists.
 */
package com.jallaren.antivirus.protection;

class StartTask implements Runnable {
	final ProtectionWatchThread this$0;

	StartTask(ProtectionWatchThread loadbackupedtask) {
		super();
		this$0 = loadbackupedtask;
	}

	public void run() {

		this$0.reloadPackageLists();
	}
}
