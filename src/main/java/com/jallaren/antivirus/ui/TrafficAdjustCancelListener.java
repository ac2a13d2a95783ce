/*
 * When the adjustment dialog is cancelled, opens the manual adjustment screen if the activity's
 * backToManual flag is set. It finishes the activity in either case.
 */
package com.jallaren.antivirus.ui;

import android.content.DialogInterface;
import android.content.Intent;

class TrafficAdjustCancelListener implements DialogInterface.OnCancelListener {
    final TrafficAdjustActivity activity;

    TrafficAdjustCancelListener(TrafficAdjustActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (this.activity.backToManual) {
            Intent intent = new Intent(this.activity, TrafficAdjustManualActivity.class);
            this.activity.startActivity(intent);
        }
        this.activity.finish();
    }
}
