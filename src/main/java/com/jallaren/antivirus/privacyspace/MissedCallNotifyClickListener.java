/*
 * Preference click listener for the missed-call notification setting: it shows the activity's
 * managed dialog with id 5, logs event 1317, and returns true so the click counts as handled.
 */
package com.jallaren.antivirus.privacyspace;

import android.preference.Preference;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class MissedCallNotifyClickListener implements
        Preference.OnPreferenceClickListener {
    final PrivacySetActivity activity ;
    MissedCallNotifyClickListener(PrivacySetActivity activity) {
        this.activity = activity ;
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.showDialog(5);
        AvLogWriter.writeLog(EventCodes.EVENT_1317);
        return true;
    }
}
