/*
 * Deletes the install files of each checked package on a background thread, showing each package's
 * name in the progress dialog, then reports the outcome on the UI thread. The result field carries
 * the last PackageOperations status from doInBackground to onPostExecute. That status picks
 * between a success toast that closes the activity and one of two error dialogs. The Integer
 * handed to onPostExecute is the checked-item count, not a status.
 */
package com.jallaren.antivirus.packagemanager;

import android.os.AsyncTask;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;

import java.util.ArrayList;

/**
 * BackupAllTask - Deletes the install files of the checked backed-up packages, showing
 * each package name in the progress dialog and removing finished items from
 * the adapter. Stops at the first failure.
 */
class BackupAllTask extends AsyncTask<Void, CharSequence, Integer> {
    /**
     * Source of the adapter, context, progress dialog, handler and alert dialog this task reads
     * and writes.
     */
    final PackageBackupedActivity activity;

    BackupAllTask(PackageBackupedActivity activity) {
        this.activity = activity;
    }

    /**
     * Stays 0 while every delete succeeds; after the loop it holds the status of the last
     * deleteInstallFiles call made.
     */
    private int result = 0;

    @Override
    protected Integer doInBackground(Void... params) {
        ArrayList<PackageItem> items = activity.adapter.getCheckedItems();
        // Taken before the loop removes items, so it stays the number of checked items even if
        // some are removed.
        int count = items.size();
        if ((items != null) && (items.size() > 0)) {
            for (PackageItem item : items) {
                // Element 0 of the APK info array, cast to String, becomes the dialog message
                // through onProgressUpdate.
                publishProgress((String) PackageOperations.getApkInfo(item.getPath(),
                        activity.context)[0]);
                result = PackageOperations.deleteInstallFiles(item.getPath());
                // On a nonzero status the loop ends with the failing item still in the adapter;
                // items handled before it have already been removed.
                if (0 != result) {
                    break;
                }
                activity.adapter.removeItem(item);
            }
        }
        // With 3 checked items where the second fails, 3 is still returned, but the nonzero result
        // field means no success toast is shown.
        return count;
    }

    @Override
    protected void onProgressUpdate(CharSequence... values) {
        super.onProgressUpdate(values);
        activity.progressDialog.setMessage(values[0]);
    }

    @Override
    protected void onPostExecute(Integer result) {
        activity.progressDialog.dismiss();
        activity.handler.sendEmptyMessage(0);
        activity.sendBroadcast(PackageBackupedActivity.createRefreshIntent());
        // this.result is the delete status; the parameter result is the count used in the success
        // message.
        if (0 == this.result) {
            Toast.makeText(activity.getApplicationContext(),
                    String.format(activity.getString(R.string.backup_all_finish), result),
                    Toast.LENGTH_LONG).show();
            activity.finish();
        } else if (255 == this.result || 127 == this.result) {
            activity.alertDialog = DialogHelper.createOkDialog(activity,
                    R.string.install_error_2,
                    R.string.warning_title);
            if (null != activity.alertDialog) {
                activity.alertDialog.show();
            }
        } else {
            activity.alertDialog = DialogHelper.createOkDialog(activity,
                    R.string.install_error,
                    R.string.warning_title);
            if (null != activity.alertDialog) {
                activity.alertDialog.show();
            }
        }
    }
}
