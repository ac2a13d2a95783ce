/*
 * Forwards the size of the thread's app list to the listener as the connection count.
 */
package com.jallaren.antivirus.trafficmonitor;

class UpdateConnCountRunnable implements Runnable {
	final TrafficThread trafficThread;

	UpdateConnCountRunnable(TrafficThread trafficThread) {
		this.trafficThread = trafficThread;
	}

	public void run() {
		trafficThread.trafficListener.updateConnCount(trafficThread.appList.size());
	}
}
