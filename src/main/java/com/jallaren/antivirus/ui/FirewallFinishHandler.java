/*
 * Closes the firewall screen when any message arrives, since msg is never read. It dismisses the
 * progress dialog, asks the monitor to save its records, then finishes the activity.
 */
package com.jallaren.antivirus.ui;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class FirewallFinishHandler extends Handler {
    final FirewallMain activity;
    final ProgressDialog progressDialog;

    FirewallFinishHandler(FirewallMain activity, ProgressDialog dialog) {
        this.activity = activity;
        this.progressDialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        // A failed dismiss is swallowed, so the save and the finish still run.
        try {
            this.progressDialog.dismiss();
        } catch (Exception e) {
        }
        // finish runs whether or not saveRecords throws; a save error is logged.
        try {
            this.activity.monitor.saveRecords(this.activity, false);
        } catch (Exception x) {
            Log.e("FirewallFinishHandler", "saveRecords failed", x);
        } finally {
            this.activity.finish();
        }
    }
}
