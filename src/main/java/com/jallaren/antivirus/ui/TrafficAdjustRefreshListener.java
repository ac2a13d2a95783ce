/*
 * A click only saves the activity's settings through saveSettings; nothing else happens here.
 */
package com.jallaren.antivirus.ui;

import android.view.View;

class TrafficAdjustRefreshListener implements View.OnClickListener {
    final TrafficAdjustActivity activity;

    TrafficAdjustRefreshListener(TrafficAdjustActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.saveSettings();
    }
}
