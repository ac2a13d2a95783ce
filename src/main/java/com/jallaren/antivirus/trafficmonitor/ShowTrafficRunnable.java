package com.jallaren.antivirus.trafficmonitor;

class ShowTrafficRunnable implements Runnable {
	final TrafficThread trafficThread;

	ShowTrafficRunnable(TrafficThread trafficThread) {
		this.trafficThread = trafficThread;
	}

	public void run() {
		// Skips reporting until appList is set. firstInvoke is false, so TrafficStats
		// refreshes the notification only on mark changes.
		if (trafficThread.appList != null) {
			trafficThread.trafficListener.showTraffic(false,
					trafficThread.networkType,
					trafficThread.appList.size(),
					trafficThread.speedBytesPerSec,
					trafficThread.totalTraffic,
					trafficThread.trafficLimit);
		}
	}
}
