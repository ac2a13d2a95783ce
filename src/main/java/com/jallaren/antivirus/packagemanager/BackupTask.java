/*
 * Restores the backed-up APK selected in PackageBackupedActivity, running in the background and
 * reporting on the UI thread. It first checks that the combined size of the APK path and its
 * extension-less counterpart fits in free data space. It then reinstalls the APK or installs it to
 * the system, depending on the activity's backup type. The outcome code chosen in the background
 * drives which toast, dialog or installer screen onResult shows.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.settings.SystemUtil;

import java.io.File;

class BackupTask extends AsyncTask<Void, Void, Void> {

    final PackageBackupedActivity activity;

    /**
     * Read in the background by the restore call, so setFlag must be called before execute for the
     * new value to take effect.
     */
    private boolean flag = true;

    /**
     * Keeps -1 until the background step assigns an outcome; 0 is success and 48 is the
     * out-of-space case.
     */
    private int result = -1;

    BackupTask(PackageBackupedActivity activity) {

        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        return runInBackground(arg0);
    }

    protected Void runInBackground(Void... arg0) {

        // Sizes both the selected path and the same path with its extension stripped, so companion
        // data stored beside the APK counts toward the space check.
        String[] paths = new String[]{
                (activity.items.get(activity.selectedPosition)).getPath(),
                PackageOperations
                        .stripExtension((activity.items.get(activity.selectedPosition))
                                .getPath())
        };

        long totalSize = PackageOperations.getTotalSize(paths);
        // The check is strict: a total equal to the available size is treated as not enough space.
        if (totalSize < SystemUtil.getDataAvailableSize()) {
            if (activity.backupedType == 0) {
                result = PackageOperations.reinstallPackage(activity,
                        (activity.items.get(activity.selectedPosition)).getPath(),
                        flag);
            } else {
                result = PackageOperations.installToSystem(
                        (activity.items.get(activity.selectedPosition)).getPath(),
                        flag);
            }
        } else {
            // not enough free space for the restore
            result = 48;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        onResult(result);
    }

    /**
     * Always dismisses the popup menu and progress dialog before reporting, whatever the outcome.
     */
    protected void onResult(Void result) {

        activity.m_popupMenu.dismiss();
        activity.progressDialog.dismiss();

        if (this.result == 0) {
            // The APK is parsed again to get its label for the success toast; getApkInfo is
            // assumed to return non-null here, because the same file was just restored.
            Object[] apkInfo = PackageOperations.getApkInfo(
                    (activity.items.get(activity.selectedPosition)).getPath(),
                    activity.context);
            Toast.makeText(activity.getApplicationContext(),
                    String.format(activity.getString(R.string.backup_task_0111), (String) apkInfo[0]),
                    Toast.LENGTH_LONG).show();
        } else if (this.result == 48) {
            activity.alertDialog = DialogHelper.createOkDialog(activity,
                    R.string.backup_task_0129, R.string.action_dialog_listener_00fd);
            if (activity.alertDialog != null) {
                activity.alertDialog.show();
            }
        } else {
            // A failed normal restore hands the APK file to the system package installer through
            // ACTION_VIEW with the APK MIME type.
            if (activity.backupedType == 0) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(
                        Uri.fromFile(new File(
                                (activity.items.get(activity.selectedPosition)).getPath())),
                        "application/vnd.android.package-archive");
                activity.startActivity(intent);
            } else {
                // For a system install, codes 255 and 127 get their own message and every other
                // failure code gets a generic one.
                if (this.result == 255 || this.result == 127) {
                    DialogHelper.showMessageRes(activity,
                            R.string.backup_task_0132, R.string.action_dialog_listener_00fd);
                } else {
                    DialogHelper.showMessageRes(activity,
                            R.string.action_dialog_listener_012b,
                            R.string.action_dialog_listener_00fd);
                }

            }
        }
    }

    public void setFlag(boolean flag) {

        this.flag = flag;
    }

}
