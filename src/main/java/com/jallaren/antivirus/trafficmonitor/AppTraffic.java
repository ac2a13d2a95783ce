/*
 * Per-uid monthly uplink and downlink byte counts; uid stays -1 until a caller assigns it.
 */
package com.jallaren.antivirus.trafficmonitor;

public class AppTraffic {
	public int year = 0;
	public int month = 0;
	
	public long uplinkBytes = 0;
	public long downlinkBytes= 0;
	
	public int uid;
	
	public AppTraffic() {
		uid = -1;
	}
}
