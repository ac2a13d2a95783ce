package com.jallaren.antivirus.ui;

import com.jallaren.antivirus.trafficmonitor.AppTrafficRecord;

import java.util.Comparator;

/**
 * Orders a day's records by uplink + downlink, largest first.
 */
class DailyComparator implements Comparator {
	final RankDailyActivity activity;

	DailyComparator(RankDailyActivity activity) {
		this.activity = activity;
	}

	public int compare(Object o1, Object o2) {
		long total1 = ((AppTrafficRecord) o1).uplinkBytes + ((AppTrafficRecord) o1).downlinkBytes;
		long total2 = ((AppTrafficRecord) o2).uplinkBytes + ((AppTrafficRecord) o2).downlinkBytes;
		if (total1 < total2) {
			return 1;
		} else if (total1 == total2) {
			return 0;
		}
		return -1;
	}
}
