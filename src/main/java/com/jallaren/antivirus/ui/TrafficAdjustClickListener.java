/*
 * On click, opens the manual adjustment screen when the activity's backToManual flag is set, and
 * finishes the activity in both cases.
 */
package com.jallaren.antivirus.ui;

import android.content.Intent;
import android.view.View;

class TrafficAdjustClickListener implements View.OnClickListener {
    final TrafficAdjustActivity activity;

    TrafficAdjustClickListener(TrafficAdjustActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.backToManual) {
            Intent intent = new Intent(this.activity, TrafficAdjustManualActivity.class);
            this.activity.startActivity(intent);
        }
        this.activity.finish();
    }
}
