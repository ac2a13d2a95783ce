/*
 * Runnable that restarts the traffic thread's idle timer, then reloads its monthly total and
 * limit.
 */
package com.jallaren.antivirus.trafficmonitor;

class RefreshConfigRunnable implements Runnable {
	
	public RefreshConfigRunnable(TrafficStats $owner) {
		stats = $owner;
	}
	
	@Override
	public void run() {
		stats.mTrafficThread.resetIdleTimer();
		stats.mTrafficThread.reloadLimit();	
	}
	
	final TrafficStats stats;
}
