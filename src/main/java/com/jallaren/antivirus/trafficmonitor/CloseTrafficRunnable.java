/*
 * Runnable that forwards a close request to the traffic thread's listener when a handler runs it.
 */
package com.jallaren.antivirus.trafficmonitor;

class CloseTrafficRunnable implements Runnable {
	final TrafficThread trafficThread;

	CloseTrafficRunnable(TrafficThread trafficThread) {
		this.trafficThread = trafficThread;
	}

	public void run() {
		trafficThread.trafficListener.closeTraffic();
	}
}
