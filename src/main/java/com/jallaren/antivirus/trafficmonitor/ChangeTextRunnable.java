/*
 * Runnable that updates the floating traffic bar with the used traffic as text and as a percentage
 * of the limit. It attaches the bar first when showing is enabled.
 */
package com.jallaren.antivirus.trafficmonitor;

class ChangeTextRunnable implements Runnable {		
	
	public ChangeTextRunnable(TrafficStats $owner) {
		stats = $owner;
	}
	
	@Override
	public void run() {
		String descString = TrafficStats.convertTraffic(stats.mUsedTraffic);
		double percent = stats.mUsedTraffic;
		percent = (percent / stats.mTrafficUpperLimit) * 100;
		// With a zero limit the division above gives infinity or NaN, so the percentage is forced
		// to 100.
		if (stats.mTrafficUpperLimit == 0) percent = 100;
		if (stats.mTrafficBarView != null) {	
			if (!stats.mTrafficBarView.isAttached() && stats.mShowTraffic) {
				stats.mTrafficBarView.attach();
			}				
			stats.mTrafficBarView.showTraffic(descString, (int) percent);
		}
	}
	
	final TrafficStats stats; 
}
