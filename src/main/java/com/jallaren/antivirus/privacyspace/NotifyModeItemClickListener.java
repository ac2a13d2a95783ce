/*
 * Item click listener for the two notification mode dialogs: mode 1 handles the missed-call dialog
 * (id 5), and any other mode handles the new-SMS dialog (id 6). The clicked position is saved as
 * the setting and shown as the preference summary. The dialog is then removed, so it is rebuilt
 * the next time it is shown.
 */
package com.jallaren.antivirus.privacyspace;

import android.view.View;
import android.widget.AdapterView;

import com.jallaren.antivirus.settings.PrivacyKey;

class NotifyModeItemClickListener implements
        AdapterView.OnItemClickListener {
    final PrivacySetActivity activity ;
    final int mode ;
    NotifyModeItemClickListener(PrivacySetActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }
    @Override
    public void onItemClick(AdapterView parent,
            View view, int position, long id) {
        if (mode == 1) {
            activity.settings.setInt(
                    PrivacyKey.intMissedCallNotify, position);
            // The custom alert preference is hidden only when both settings are 2; for example,
            // missed call 2 with SMS 0 keeps it on screen.
            if ((activity.settings.getInt(PrivacyKey.intNewSmsNotify) == 2)
                    && (activity.settings
                            .getInt(PrivacyKey.intMissedCallNotify) == 2))
                activity.screen
                        .removePreference(activity.customerAlertPref);
            else
                activity.screen
                        .addPreference(activity.customerAlertPref);
            activity.callAlertPref
                    .setSummary(activity.getNotifySummary(
                            position));
            activity.removeDialog(5);
        } else {
            activity.smsAlertPref
                    .setSummary(activity.getNotifySummary(
                            position));
            activity.settings.setInt(
                    PrivacyKey.intNewSmsNotify, position);
            // Same rule as the missed-call branch, read after the new value is saved, so this
            // click's position already counts.
            if ((activity.settings.getInt(PrivacyKey.intNewSmsNotify) == 2)
                    & (activity.settings
                            .getInt(PrivacyKey.intMissedCallNotify) == 2))
                activity.screen
                        .removePreference(activity.customerAlertPref);
            else
                activity.screen
                        .addPreference(activity.customerAlertPref);
            activity.removeDialog(6);
        }
    }
}
