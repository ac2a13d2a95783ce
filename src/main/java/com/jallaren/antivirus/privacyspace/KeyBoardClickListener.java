/*
 * Preference click listener that opens the KeyBoard activity with its current-step extra set to 7,
 * and returns true so the preference treats the click as handled.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.Intent;
import android.preference.Preference;

class KeyBoardClickListener implements
        Preference.OnPreferenceClickListener {
    final PrivacySetActivity activity ;
    KeyBoardClickListener(PrivacySetActivity activity) {
        this.activity = activity ;
    }
    @Override
    public boolean onPreferenceClick(Preference preference) {
        activity.startActivity(new Intent(activity, KeyBoard.class).putExtra(
                KeyBoard.CURRENT_STEP_EXTRA, 7));
        return true;
    }
}
