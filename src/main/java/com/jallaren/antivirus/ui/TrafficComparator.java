/*
 * Orders AppTrafficEntry objects by combined received and sent bytes, largest first, for use with
 * sorting; compare casts both arguments, so the sorted collection must hold only AppTrafficEntry
 * objects.
 */
package com.jallaren.antivirus.ui;

import com.jallaren.antivirus.trafficmonitor.AppTrafficEntry;

import java.util.Comparator;

class TrafficComparator implements Comparator {

	final RankDailyController owner;

	TrafficComparator(RankDailyController rankdailycontroller) {
		super();
		owner = rankdailycontroller;
	}

	public int compareTraffic(AppTrafficEntry o1, AppTrafficEntry o2) {

		int result = 1;

		long total1 = o1.rxBytes + o1.txBytes;
		long total2 = o2.rxBytes + o2.txBytes;
		// Example: totals 500 and 900 return 1, so the 900-byte entry sorts ahead.
		if (total1 < total2) {
			result = 1;
		} else if (total1 == total2) {
			result = 0;
		} else {
			result = -1;
		}

		return result;

	}

	public int compare(Object o1, Object o2) {
		return compareTraffic((AppTrafficEntry) o1, (AppTrafficEntry) o2);
	}
}
