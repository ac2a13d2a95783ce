/*
 * Handles cancellation of the progress dialog in PackageROMFirstActivity. It stops the load task
 * if it is still running and cancels the scan manager's scan. It then shows a toast and calls
 * finishAndOpenSoftware.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallaren.antivirus.R;

class RomFirstCancelListener implements DialogInterface.OnCancelListener {

    final PackageROMFirstActivity activity;

    RomFirstCancelListener(PackageROMFirstActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

        // cancel is called only for a task that exists and has not finished, with interruption of
        // its worker thread allowed.
        if (activity.loadTask != null && (!(activity.loadTask.getStatus() == AsyncTask.Status.FINISHED))) {
            activity.loadTask.cancel(true);
        }

        if (activity.scanManager != null) {
            activity.scanManager.cancelScan();
        }
        Toast.makeText(activity.getApplicationContext(),
                R.string.rom_first_cancel_listener_023d, Toast.LENGTH_LONG).show();
        activity.finishAndOpenSoftware();
    }
}
