package com.jallaren.antivirus.softsetting;

import android.view.View;

/**
 * Forwards the click to toggleUninstallProtect() on the adapter's setting; the view is ignored.
 */
class TrafficRefreshClickListener implements View.OnClickListener {
    final AntiLostSettingAdapter owner;

    TrafficRefreshClickListener(AntiLostSettingAdapter p) {
        owner = p;
    }

    @Override
    public void onClick(View v) {
        owner.setting.toggleUninstallProtect();
    }
}
