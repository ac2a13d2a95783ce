/*
 * Calls ScanActivity.reportUsage with the holder's activity application context, on this thread
 * rather than the caller's.
 */
package com.jallaren.antivirus.scan;

class ScanActivityThread extends Thread {
	final ScanResultHolder holder;
	
	ScanActivityThread(ScanResultHolder owner) {
		this.holder = owner;
	}
	
	@Override
	public void run() {
		ScanActivity.reportUsage(holder.activity.appContext);
	}
}
