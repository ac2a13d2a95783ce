/*
 * Background thread that blocks mobile-data connections when the traffic monitor reports itself
 * available and prepared, and records the block in the traffic settings. Any exception is
 * swallowed, so a failure leaves no trace.
 */
package com.jallaren.antivirus.trafficmonitor;

import com.jallaren.antivirus.settings.TrafficSettings;

class ApplyIptablesThread extends Thread {

    ApplyIptablesThread(TrafficStats $owner) {
		super();		
		stats = $owner;
	}

	@Override
	public void run() {
    	
    	
    	try {
        	TrafficMonitor trafficMonitor = new TrafficMonitor();
        	
            if (trafficMonitor.isAvailable(stats.mContext, false) && trafficMonitor.isPrepared(stats.mContext, false)) {        	
	            // The setting is written only when block3gConnections reports success, so a failed
	            // block leaves it unchanged.
	            if (trafficMonitor.block3gConnections(stats.mContext)) {
	            	stats.mTrafficConfig.setBoolean(TrafficSettings.auto_blocked_all_3g_connections, true);
	            }            
            }
            
            trafficMonitor.release();
    	} catch (Exception e) {
			
		}
    }
    
    final TrafficStats stats;
}
