/*
 * View click handler that forwards any click to toggleRemoteVibrate on the adapter's setting; the
 * clicked view is not read.
 */
package com.jallaren.antivirus.softsetting;

import android.view.View;

class SoftsecurityButtonClickListener implements View.OnClickListener {
    final AntiVirusSettingAdapter owner;

    SoftsecurityButtonClickListener(AntiVirusSettingAdapter p) {
        owner = p;
    }

    @Override
    public void onClick(View v) {
        owner.setting.toggleRemoteVibrate();
    }
}
