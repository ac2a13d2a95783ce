/*
 * On click, reads the APK info of the item at the activity's selected position and either shows an
 * error or asks the user to confirm. When confirmed, the follow-up work goes to
 * ConfirmClickListener3, which receives the already-read info. Cancelling goes to
 * CancelClickListener.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;

/**
 * ConfirmDeleteListener - Asks for confirmation for deletion of a package from
 * the SD card.
 */
class ConfirmDeleteListener implements View.OnClickListener {
    final PackageBackupedActivity activity;

    ConfirmDeleteListener(PackageBackupedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Object[] apkInfo;
        String message;

        // Nothing happens while the progress dialog is showing.
        if (!activity.progressDialog.isShowing()) {
            apkInfo = PackageOperations.getApkInfo(activity.items.get(activity.selectedPosition)
                    .getPath(), activity.context);
            // A null info array means no name can be shown, so the install_error message replaces
            // the confirmation.
            if (null == apkInfo) {
                DialogHelper.showMessageRes(activity,
                        R.string.install_error, R.string.warning_title);
            } else {
                // Element 0 of the info array fills the placeholder in message_dialog_uninstall.
                message = String.format(activity.getString(R.string.message_dialog_uninstall),
                        (String) apkInfo[0]);
                DialogHelper.showConfirm(activity, message, R.string.warning_title,
                        new ConfirmClickListener3(this, apkInfo),
                        new CancelClickListener(this));
            }
        }
    }
}
