package com.jallaren.antivirus.ui;

/**
 * When run, sets the given text as the message of the activity's progress dialog. It does nothing
 * while that dialog is null.
 */
class SystemOptimizationMessageUpdater implements Runnable {
    final SystemOptimizationActivity activity;
    final String message;

    SystemOptimizationMessageUpdater(SystemOptimizationActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        if (this.activity.progressDialog != null)
            this.activity.progressDialog.setMessage(this.message);
    }
}
