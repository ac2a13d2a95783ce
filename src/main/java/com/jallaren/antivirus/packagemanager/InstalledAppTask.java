/*
 * Removes the app selected in PackageInstalledActivity in the background. onPreExecute loads the
 * app label into the progress dialog, doInBackground performs a root-only delete or uninstall, and
 * onTaskFinished reports the outcome. The activity's packageType decides both the removal method
 * and the failure handling: type 1 goes through system-app deletion and an error dialog, and other
 * types through plain uninstall with the system uninstall screen as fallback.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.common.DialogHelper;

class InstalledAppTask extends AsyncTask<Void, Void, Void> {

    final PackageInstalledActivity activity;

    /**
     * Stays -1 on a device that is not rooted or when any step throws, so those cases report as
     * failures.
     */
    private int result = -1;

    /**
     * Filled in onPreExecute on the UI thread, before the background step, and reused in the
     * success toast.
     */
    private CharSequence label = null;

    /**
     * Assigned only inside the rooted branch of the background step.
     */
    private String packageName;

    InstalledAppTask(PackageInstalledActivity activity) {

        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        return uninstallInBackground(arg0);
    }

    protected Void uninstallInBackground(Void... arg0) {

        try {
            if (CloudManager.isDeviceRooted()) {
                packageName = (activity.apkList.get(activity.selectedPosition))
                        .getPackageName();
                PackageInfo packageInfo = activity.packageManager
                        .getPackageInfo(packageName,
                                PackageManager.GET_INSTRUMENTATION);
                String sourceDir = packageInfo.applicationInfo.sourceDir;

                // packageType 1 treats the selection as a system app and deletes it through its
                // source directory.
                if (activity.packageType == 1) {
                    result = PackageOperations.deleteSystemApp(sourceDir,
                            packageName);
                } else {
                    result = PackageOperations
                            .uninstallPackage(packageName);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        onTaskFinished(result);
    }

    /**
     * Runs on the UI thread and first dismisses the item popup menu and the progress dialog.
     */
    protected void onTaskFinished(Void result) {

        activity.itemPopupMenu.dismiss();
        activity.progressDialog.dismiss();
        if (this.result == 0) {
            Toast.makeText(activity.getApplicationContext(),
                    String.format(activity.getString(R.string.installed_app_task_0108),
                            (CharSequence) label), Toast.LENGTH_LONG).show();
        } else {
            if (activity.packageType == 1) {
                activity.alertDialog = DialogHelper.createOkDialog(activity,
                        R.string.apk_delete_task_012c, R.string.action_dialog_listener_00fd);
                if (activity.alertDialog != null) {
                    activity.alertDialog.show();
                }
            } else {
                // The fallback hands removal to the system uninstall screen, which asks the user
                // to confirm.
                Uri packageUri = Uri.fromParts("package", packageName, null);
                Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    protected void onPreExecute() {

        label = (activity.apkList.get(activity.selectedPosition))
                .getApplicationInfo().loadLabel(activity.packageManager);
        activity.progressDialog.setMessage(label);
    }
}
