/*
 * Orders traffic entries for the firewall list. Entries with more of the mobile and wifi flags set
 * come first, and ties are broken by uid and then by name. compare casts both arguments to
 * TrafficEvent, so any other element type throws ClassCastException.
 */
package com.jallaren.antivirus.ui;

import com.jallaren.antivirus.trafficmonitor.TrafficEvent;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class FirewallAppComparator implements Comparator {
    final FirewallMain activity;

    FirewallAppComparator(FirewallMain activity) {
        this.activity = activity;
    }

    /**
     * The uid decides first, and names are compared with a Chinese-locale collator only when the
     * uids are equal. For example, uid 1000 sorts before uid 10050 whatever their names are.
     */
    private int compareByName(TrafficEvent app1, TrafficEvent app2) {
        if (app1.appUid < app2.appUid)
            return -1;
        if (app1.appUid == app2.appUid)
            return Collator.getInstance(Locale.CHINESE).compare(app1.appName, app2.appName);
        return 1;
    }

    /**
     * Each entry's count of set flags runs from 0 to 2. For example, mobile plus wifi (2) against
     * wifi only (1) returns -1.
     */
    public int compareItems(TrafficEvent proc1, TrafficEvent proc2) {
        int proc1selected = 0;
        int proc2selected = 0;
        if (proc1.mobileSelected) {
            proc1selected++;
        }
        if (proc1.wifiSelected) {
            proc1selected++;
        }
        if (proc2.mobileSelected) {
            proc2selected++;
        }
        if (proc2.wifiSelected) {
            proc2selected++;
        }
        if (proc1selected > proc2selected) {
            return -1;
        }
        if (proc1selected >= proc2selected) {
            return compareByName(proc1, proc2);
        }
        return 1;
    }

    @Override
    public int compare(Object object1, Object object2) {
        return compareItems((TrafficEvent) object1,
                (TrafficEvent) object2);
    }
}
