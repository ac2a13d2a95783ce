package com.jallaren.antivirus.ui;

import android.view.View;

class TrafficAdjustToggleListener implements View.OnClickListener {
    final TrafficAdjustActivity activity;

    TrafficAdjustToggleListener(TrafficAdjustActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each click calls startAdjust with the argument true.
        this.activity.startAdjust(true);
    }
}
