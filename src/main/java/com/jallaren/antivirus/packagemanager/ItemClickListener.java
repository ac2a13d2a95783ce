/*
 * Handles a tap on the APK selected in PackageSDActivity. An APK that cannot be parsed is reported
 * and dropped from the list. On a rooted device it asks for confirmation, and
 * ProgressTaskDialogListener carries on from there. On other devices it opens the system package
 * installer directly and logs the event.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.log.EventCodes;

import java.io.File;

class ItemClickListener implements View.OnClickListener {

    final PackageSDActivity activity;

    ItemClickListener(PackageSDActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        Object[] apkInfo = PackageOperations.getApkInfo(
                (activity.items.get(activity.selectedPosition)).getPath(),
                activity);
        // A null result means the file could not be read as an APK, so the entry is removed and
        // the list refreshed; the action dialog is then closed because its entry no longer exists.
        if (apkInfo == null) {
            DialogHelper.showMessage(activity, String.format(
                    activity.getString(R.string.item_click_listener_0052),
                    (activity.items.get(activity.selectedPosition)).getPath()),
                    R.string.action_dialog_listener_00fd);
            activity.items.remove(activity.selectedPosition);
            activity.adapter.notifyDataSetChanged();
            activity.actionDialog.dismiss();
        } else {
            // Only a rooted device gets the in-app confirm path; the parsed info array is passed
            // along so its label need not be parsed again.
            if (CloudManager.isDeviceRooted()) {
                DialogHelper.showConfirm(activity, String.format(
                        activity.getString(R.string.item_click_listener_0121),
                        (String) apkInfo[0]), R.string.action_dialog_listener_00fd,
                        new ProgressTaskDialogListener(this, apkInfo),
                        new EmptyDialogClickListener(this));
            } else {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(
                        Uri.fromFile(new File(
                                (activity.items.get(activity.selectedPosition)).getPath())),
                        "application/vnd.android.package-archive");
                activity.startActivity(intent);

                AvLogWriter.writeLog(EventCodes.EVENT_2802);
            }

        }
    }

}
