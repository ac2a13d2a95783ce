/*
 * Removes each checked app on a background thread and reports on the UI thread. System apps are
 * deleted by source path through deleteSystemApp; other apps go through uninstallPackage. Each
 * app's label is shown in the progress dialog as it is processed. The result field is overwritten
 * for every item, so only the last item's status decides the final message.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.whitelist.AppScanInfo;

/**
 * UninstallAllTask - Uninstalls all checked packages, showing each package
 * label in the progress dialog.
 */
class UninstallAllTask extends AsyncTask<Void, CharSequence, Integer> {
    final PackageInstalledActivity activity;

    UninstallAllTask(PackageInstalledActivity activity) {
        this.activity = activity;
    }

    /**
     * With no checked items the loop never runs, the value stays -1, and uninstall_all_error is
     * shown.
     */
    private int result = -1;

    @Override
    protected Integer doInBackground(Void... params) {
        // Returned as the number in the uninstall_all_finish message.
        int count = activity.checkedItems.size();
        for (AppScanInfo item : activity.checkedItems) {
            publishProgress(item.getApplicationInfo().loadLabel(activity.packageManager));
            if (activity.packageType == 1) {
                try {
                    // Reads the installed package's sourceDir, which is passed with the package
                    // name to deleteSystemApp.
                    PackageInfo packageInfo = activity.packageManager.getPackageInfo(item
                            .getPackageName(),
                            PackageManager.GET_INSTRUMENTATION);
                    String packagePath = packageInfo.applicationInfo.sourceDir;
                    result = PackageOperations.deleteSystemApp(packagePath, item
                            .getPackageName());
                } catch (Exception e) {
                    // A failed lookup or delete sets result to -1.
                    result = -1;
                    e.printStackTrace();
                }

            } else {
                // Non-system apps are removed by package name; the status replaces the previous
                // item's.
                result = PackageOperations.uninstallPackage(item.getPackageName());
                if (0 != result) {
                }
            }
        }
        return count;
    }

    @Override
    protected void onProgressUpdate(CharSequence... values) {
        activity.progressDialog.setMessage(values[0]);
    }

    @Override
    protected void onPostExecute(Integer result) {
        activity.progressDialog.dismiss();
        // this.result is the last item's status; the parameter result is the checked-item count.
        if (0 == this.result) {
            Toast.makeText(activity.getApplicationContext(),
                    String.format(activity.getString(R.string.uninstall_all_finish), result),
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
                    R.string.uninstall_all_error,
                    R.string.warning_title);
            if (null != activity.alertDialog) {
                activity.alertDialog.show();
            }
        }
    }
}
