/*
 * Handles the delete action for the APK selected in PackageSDActivity. It parses the file and
 * shows a confirm dialog naming the APK. Confirming hands off to ConfirmClickListener2, and
 * cancelling does nothing.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;

class ConfirmDeleteClickListener implements View.OnClickListener {

    final PackageSDActivity activity;

    ConfirmDeleteClickListener(PackageSDActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        Object[] apkInfo = PackageOperations.getApkInfo(
                activity.items.get(activity.selectedPosition).getPath(),
                activity);
        // An APK that cannot be parsed produces no dialog and no feedback; the click is simply
        // ignored.
        if (apkInfo != null) {
            // The parsed info array is passed on so the confirm handler can reuse the label
            // without parsing the file again.
            DialogHelper.showConfirmString(activity, String.format(
                    activity.getString(R.string.confirm_delete_click_listener_0122), (String) apkInfo[0]),
                    R.string.action_dialog_listener_00fd, R.string.confirm_delete_click_listener_0011, R.string.cloud_monitor_virus_tip_0014,
                    new ConfirmClickListener2(this, apkInfo),
                    new EmptyClickListener(this));
        }
    }

}
