/*
 * The background step reads the package name, then removes the file and records any failure in the
 * result field. The UI-thread step dismisses both dialogs and either drops the row and toasts the
 * name or shows install_error.
 */
package com.jallaren.antivirus.packagemanager;

import android.os.AsyncTask;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;

import java.io.File;

/**
 * DeleteApkTask - Deletes the selected APK file from the SD card.
 */
class DeleteApkTask extends AsyncTask<Void, Void, String> {
    final PackageSDActivity activity;

    DeleteApkTask(PackageSDActivity activity) {
        this.activity = activity;
    }

    /**
     * 0 means success; set to 1 only when File.delete returns false.
     */
    private int result = 0;

    @Override
    protected String doInBackground(Void... params) {
        // Taken before the file is removed; element 0 becomes the returned name.
        Object[] apkInfo = PackageOperations.getApkInfo(
                activity.items.get(activity.selectedPosition).getPath(), activity);
        File file;

        file = new File(activity.items.get(activity.selectedPosition).getPath());
        // A file that is already gone leaves result at 0, so it is treated as deleted and its row
        // is removed.
        if (file.exists()) {
            if (!file.delete()) {
                result = 1;
            }
        }
        return (String) apkInfo[0];
    }

    @Override
    protected void onPostExecute(String result) {
        activity.actionDialog.dismiss();
        activity.progressDialog.dismiss();
        // this.result is the delete status; the parameter result is the package name for the
        // toast.
        if (0 == this.result) {
            // Removes by selectedPosition, which is read again here rather than stored when the
            // task began.
            activity.adapter.removeItem(activity.selectedPosition);
            Toast.makeText(activity.getApplicationContext(),
                    String.format(activity.getString(R.string.uninstall_done), result),
                    Toast.LENGTH_LONG).show();
        } else {
            DialogHelper.showMessageRes(activity, R.string.install_error, R.string.warning_title);
        }
    }
}
