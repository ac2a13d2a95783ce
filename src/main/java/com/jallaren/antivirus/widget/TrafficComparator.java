/*
 * Orders apps by total traffic, heaviest first, using each app's uplink plus downlink bytes from
 * the activity's traffic data.
 */
package com.jallaren.antivirus.widget;

import com.jallaren.antivirus.settings.AppProcessInfo;
import com.jallaren.antivirus.trafficmonitor.AppTrafficRecord;

import java.util.Comparator;

class TrafficComparator implements Comparator {
	final CurrentNetApp activity;
	
	TrafficComparator(CurrentNetApp activity) {
		this.activity = activity;
	}
	
    public int compareByTraffic(AppProcessInfo object1, AppProcessInfo object2) {
   	 	AppTrafficRecord record1 = this.activity.trafficDataManager.queryRecord(
   			 object1.uid, null);

   	 	AppTrafficRecord record2 = this.activity.trafficDataManager.queryRecord(
   			 object2.uid, null);
   	
   	 	// Returning 1 when the first total is smaller puts heavier apps first. For example, totals
   	 	// 5 and 9 give 1, so the 9 sorts ahead. Explicit comparisons keep the result in range,
   	 	// which a long difference cast to int would not.
   	 	if ((record1.uplinkBytes + record1.downlinkBytes) < (record2.uplinkBytes + record2.downlinkBytes)) {
   	 		return 1;
   	 	} else if ((record1.uplinkBytes + record1.downlinkBytes) == (record2.uplinkBytes + record2.downlinkBytes)) {
   	 		return 0;
   	 	} else {
   	 		return -1;
   	 	}
   	 	
    }
    
    public int compare(Object object1, Object object2) {
   	 	return compareByTraffic((AppProcessInfo) object1, (AppProcessInfo) object2);
    }
}
