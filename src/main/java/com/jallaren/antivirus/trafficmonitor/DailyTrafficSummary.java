package com.jallaren.antivirus.trafficmonitor;

/**
 * Mobile bytes of all apps on one day (t_day_total_stats).
 */
public class DailyTrafficSummary extends TrafficUsage {
	public int day = 0;
}
