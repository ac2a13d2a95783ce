package com.jallaren.antivirus.trafficmonitor;

/**
 * Mobile bytes of one uid on one day (t_day_app_stats).
 */
public class AppTrafficRecord extends AppTraffic {
	public int day = 0;
}
