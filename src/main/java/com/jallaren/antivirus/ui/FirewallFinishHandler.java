package com.jallaren.antivirus.ui;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

class FirewallFinishHandler extends Handler {
    final FirewallMain activity;
    final ProgressDialog progressDialog;

    FirewallFinishHandler(FirewallMain activity, ProgressDialog dialog) {
        this.activity = activity;
        this.progressDialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        // A failed dismiss is ignored so that saving still runs.
        try {
            this.progressDialog.dismiss();
        } catch (Exception e) {
        }
        // finish shares the try with saveRecords, so the activity stays open when saving throws;
        // the error is ignored.
        try {
            this.activity.monitor.saveRecords(this.activity, false);
            this.activity.finish();
        } catch (Exception x) {
        }
    }
}
