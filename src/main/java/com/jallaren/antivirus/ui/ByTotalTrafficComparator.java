package com.jallaren.antivirus.ui;

import com.jallaren.antivirus.trafficmonitor.AppTraffic;

import java.util.Comparator;

/**
 * Largest uplink + downlink first.
 */
class ByTotalTrafficComparator implements Comparator {
	final AppTrafficAdapter adapter;

	ByTotalTrafficComparator(AppTrafficAdapter adapter) {
		this.adapter = adapter;
	}

	public int compare(Object o1, Object o2) {
		long total1 = ((AppTraffic) o1).uplinkBytes + ((AppTraffic) o1).downlinkBytes;
		long total2 = ((AppTraffic) o2).uplinkBytes + ((AppTraffic) o2).downlinkBytes;
		if (total1 < total2) {
			return 1;
		} else if (total1 == total2) {
			return 0;
		}
		return -1;
	}
}
