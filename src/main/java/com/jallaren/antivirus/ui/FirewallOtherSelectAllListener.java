/*
 * Applies the mobile select-all checkbox to the firewall list. It allows exit, writes the flag
 * into each monitor event up to the list's count, ticks the box in each child row and records a
 * count in mobileState.
 */
package com.jallaren.antivirus.ui;

import android.view.View;
import android.widget.CheckBox;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.trafficmonitor.TrafficEvent;

class FirewallOtherSelectAllListener implements View.OnClickListener {
    final FirewallMain activity;

    FirewallOtherSelectAllListener(FirewallMain activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.canExit = true;
        boolean selected = this.activity.mobileCheckBox.isChecked();
        if (this.activity.listView == null || this.activity.monitor.events == null) {
            return;
        }
        int eventCount = this.activity.listView.getCount();
        // The loop bound comes from the list view, so events must hold at least that many entries.
        // The stored mobileSelected is the inverse of the checkbox state.
        for (int i = 0; i < eventCount; i++) {
            ((TrafficEvent) this.activity.monitor.events.get(i)).mobileSelected = !selected;
        }
        int childCount = this.activity.listView.getChildCount();
        for (int i = 0; i < childCount; i++)
            ((CheckBox) this.activity.listView.getChildAt(i).findViewById(R.id.checkOtherFlow))
            .setChecked(selected);
        // With the box checked, mobileState becomes the full count (12 events gives 12); otherwise
        // it becomes 0.
        if (selected)
            this.activity.mobileState = eventCount;
        else
            this.activity.mobileState = 0;
    }
}
