package com.jallaren.antivirus.packagemanager;

import android.view.View;

import com.jallaren.antivirus.common.DialogHelper;

class ConfirmDeleteClickListener implements View.OnClickListener {

    final PackageSDActivity activity;

    ConfirmDeleteClickListener(PackageSDActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // apkInfo[0] supplies the name shown in the prompt. If the APK cannot be read, the click
        // does nothing and no prompt appears.
        Object[] apkInfo = PackageOperations.getApkInfo(
                activity.items.get(activity.selectedPosition).getPath(),
                activity);
        if (apkInfo != null) {
            DialogHelper.showConfirmString(activity, String.format(
                    activity.getString(2131427618), (String) apkInfo[0]),
                    2131427581, 2131427345, 2131427348,
                    new ConfirmClickListener2(this, apkInfo),
                    new EmptyClickListener(this));
        }
    }

}
