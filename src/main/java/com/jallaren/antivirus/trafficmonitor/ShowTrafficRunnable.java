package com.jallaren.antivirus.trafficmonitor;

class ShowTrafficRunnable implements Runnable {
	final TrafficThread trafficThread;

	ShowTrafficRunnable(TrafficThread trafficThread) {
		this.trafficThread = trafficThread;
	}

	public void run() {
		// Skips reporting until connections is set. firstInvoke is false, so TrafficStats
		// refreshes the notification only on mark changes.
		if (trafficThread.connections != null) {
			trafficThread.callback.showTraffic(false,
					trafficThread.trafficMode,
					trafficThread.connections.size(),
					trafficThread.speed,
					trafficThread.usedTraffic,
					trafficThread.upperLimit);
		}
	}
}
