/*
 * Background thread that lifts the mobile-data connection block when the traffic monitor is
 * available and prepared, swallowing any exception. Unlike ApplyIptablesThread, it changes no
 * setting.
 */
package com.jallaren.antivirus.trafficmonitor;

class Unblock3gThread extends Thread {

    Unblock3gThread(TrafficStats $owner) {
		super();		
		stats = $owner;
	}

	@Override
	public void run() {
    	
    	
    	try {
        	TrafficMonitor trafficMonitor = new TrafficMonitor();
        	
            if (trafficMonitor.isAvailable(stats.mContext, false) && trafficMonitor.isPrepared(stats.mContext, false)) {
            	trafficMonitor.unblock3gConnections(stats.mContext);           	
            }
            
            trafficMonitor.release();
    	} catch (Exception e) {
			
		}
    }
    
    final TrafficStats stats;
}
