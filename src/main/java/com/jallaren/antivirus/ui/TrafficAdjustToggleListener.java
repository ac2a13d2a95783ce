package com.jallaren.antivirus.ui;

import android.view.View;

class TrafficAdjustToggleListener implements View.OnClickListener {
    final TrafficAdjustActivity activity;

    TrafficAdjustToggleListener(TrafficAdjustActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each click reloads the fields from the app defaults.
        this.activity.loadSettings(true);
    }
}
