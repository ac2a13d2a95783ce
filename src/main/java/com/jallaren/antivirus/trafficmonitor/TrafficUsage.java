/*
 * Plain holder for uplink and downlink byte totals of one month.
 */
package com.jallaren.antivirus.trafficmonitor;

public class TrafficUsage {
	public int year = 0;
	public int month = 0;
	
	public long uplinkBytes = 0;
	public long downlinkBytes= 0;
}
