/*
 * Click handler in PrivacyProtection that opens the eavesdropping protection screen and logs event
 * 1318 with the current value of the prevent_eavesdropping_protection setting.
 */
package com.jallaren.antivirus.privatesoft;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.ProtectionKey;
import com.jallaren.antivirus.softsetting.EavesdroppingPhondProtection;

class EavesdroppingClickListener implements View.OnClickListener {
    final PrivacyProtection activity;

    EavesdroppingClickListener(PrivacyProtection activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, EavesdroppingPhondProtection.class));
        PrefsWrapper prefs = AppPrefs2.getInstance2(activity.getApplicationContext()).settingPrefs;
        // The setting defaults to true when it was never stored, so a fresh install logs "1"; the
        // value logged is the one stored at click time.
        AvLogWriter.writeLog(EventCodes.EVENT_1318, prefs.getBoolean(ProtectionKey.prevent_eavesdropping_protection, true) ? "1" : "0");
    }
}
