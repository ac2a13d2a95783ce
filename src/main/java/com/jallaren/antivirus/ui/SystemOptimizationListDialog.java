/*
 * Process list dialog for the optimization screen; confirming it runs the activity's clean task.
 */
package com.jallaren.antivirus.ui;

import android.content.Context;

class SystemOptimizationListDialog extends ListSettingsDialog {
    final SystemOptimizationActivity activity;

    SystemOptimizationListDialog(SystemOptimizationActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        this.activity.runCleanTask();
    }
}
