package com.jallaren.antivirus.softsetting;

import android.view.View;

/**
 * Forwards the click to toggleSimChangeAlert() on the adapter's setting; the view is ignored.
 */
class TrafficResetClickListener implements View.OnClickListener {
    final AntiLostSettingAdapter owner;

    TrafficResetClickListener(AntiLostSettingAdapter p) {
        owner = p;
    }

    @Override
    public void onClick(View v) {
        owner.setting.toggleSimChangeAlert();
    }
}
