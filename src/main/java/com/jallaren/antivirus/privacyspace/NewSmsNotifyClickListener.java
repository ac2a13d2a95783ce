/*
 * Preference click listener for the new-SMS notification setting: it shows managed dialog 6, which
 * the mode list listener later removes, logs event 1317, and returns true.
 */
package com.jallaren.antivirus.privacyspace;

import android.preference.Preference;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class NewSmsNotifyClickListener implements
        Preference.OnPreferenceClickListener {
    final PrivacySetActivity activity ;
    NewSmsNotifyClickListener(PrivacySetActivity activity) {
        this.activity = activity ;
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.showDialog(6);
        AvLogWriter.writeLog(EventCodes.EVENT_1317);
        return true;
    }
}
