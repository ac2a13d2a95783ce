/*
 * Runnable that forwards a screen event to the traffic thread, whose onScreenChanged rereads the
 * screen state itself rather than using screenOn.
 */
package com.jallaren.antivirus.trafficmonitor;

class ScreenEventRunnable implements Runnable {

	public ScreenEventRunnable(TrafficStats $owner, boolean $turnOn) {
		stats = $owner;
		screenOn = $turnOn;
	}
	
	@Override
	public void run() {
		stats.mTrafficThread.onScreenChanged(screenOn);		
	}
	
	final boolean screenOn;
	
	final TrafficStats stats;
}
