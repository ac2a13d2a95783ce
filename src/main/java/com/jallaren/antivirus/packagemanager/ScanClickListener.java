/*
 * Starts a RomScanTask when the scan button is tapped, using the activity's progress dialog as a
 * guard against starting a second scan.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

class ScanClickListener implements View.OnClickListener {

    final PackageROMFirstActivity activity;

    ScanClickListener(PackageROMFirstActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // While the progress dialog is showing, a scan is already running, so the tap is ignored.
        if (!activity.progressDialog.isShowing()) {
            activity.progressDialog.show();
            activity.loadTask = new RomScanTask(activity);
            activity.loadTask.execute(new Void[0]);
        }
    }

}
