package com.jallaren.antivirus.softsetting;

import android.view.View;

/**
 * Forwards the click to toggleAntiLost() on the adapter's setting; the view is ignored.
 */
class TrafficEditClickListener implements View.OnClickListener {
    final AntiLostSettingAdapter owner;

    TrafficEditClickListener(AntiLostSettingAdapter p) {
        owner = p;
    }

    @Override
    public void onClick(View v) {
        owner.setting.toggleAntiLost();
    }
}
