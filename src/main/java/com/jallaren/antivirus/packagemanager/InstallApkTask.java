/*
 * Installs the APK at the selected position if its files fit in free data space. The result field
 * carries the status to the UI thread. There, success shows a toast with the package name, the
 * space marker shows sd_space_not_enough, and any other status opens the file with an ACTION_VIEW
 * intent.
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

/**
 * InstallApkTask - Installs the selected APK from the SD card when there is
 * enough free space.
 */
class InstallApkTask extends AsyncTask<Void, Void, Void> {
    final PackageSDActivity activity;

    InstallApkTask(PackageSDActivity activity) {
        this.activity = activity;
    }

    /**
     * Stays -1 until doInBackground sets it to 48 when space is short, or to the reinstallPackage
     * status.
     */
    private int result = -1;

    @Override
    protected Void doInBackground(Void... params) {
        // Index 0 is the APK path, index 1 the same path with its extension stripped; getTotalSize
        // receives both.
        String[] filePaths = new String[2];
        filePaths[0] = activity.items.get(activity.selectedPosition).getPath();
        filePaths[1] = PackageOperations.stripExtension(filePaths[0]);
        // The comparison is strict, so a total exactly equal to the available size counts as not
        // enough.
        if (PackageOperations.getTotalSize(filePaths) < SystemUtil.getDataAvailableSize()) {
            result = PackageOperations.reinstallPackage(activity,
                    activity.items.get(activity.selectedPosition).getPath(), false);
        } else {
            // 48 is the value onPostExecute checks to show the space warning.
            result = 48;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        activity.actionDialog.dismiss();
        activity.progressDialog.dismiss();
        if (0 == result) {
            // Element 0 of the info array is the name in the install_done toast.
            Object[] apkInfo = PackageOperations.getApkInfo(
                    activity.items.get(activity.selectedPosition).getPath(), activity);
            Toast.makeText(activity.getApplicationContext(),
                    String.format(activity.getString(R.string.install_done), (String) apkInfo[0]),
                    Toast.LENGTH_LONG).show();
        } else if (48 == result) {
            DialogHelper.showMessageRes(activity,
                    R.string.sd_space_not_enough, R.string.warning_title);
        } else {
            // Fall back to the system package installer.
            Intent intent = new Intent();
            // A file Uri plus the package-archive MIME type lets an installer activity handle the
            // APK.
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(
                    activity.items.get(activity.selectedPosition).getPath())),
                    "application/vnd.android.package-archive");
            activity.startActivity(intent);
        }
    }
}
