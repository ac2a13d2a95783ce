/*
 * Preference click handler. Non-members get PrivacySpaceActivity's confirm dialog with code 122,
 * while members open KeyBoard at step 5 through CURRENT_STEP_EXTRA. PRIVACY_PASSWORD_CLICK is
 * recorded in both cases, and returning true marks the click as handled.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.Intent;
import android.preference.Preference;

import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.log.EventCodes;

class KeyBoardPreferenceClickListener implements Preference.OnPreferenceClickListener {
	final PrivacySetActivity activity;

	KeyBoardPreferenceClickListener(PrivacySetActivity controller) {
		activity = controller;
	}

	public boolean onPreferenceClick(Preference preference) {
		if (!UserInfoHelper.isMember(activity.appContext)) {
			PrivacySpaceActivity.showConfirmDialog(activity, 122);
		} else {
			activity.startActivity(new Intent(activity, KeyBoard.class)
					.putExtra(KeyBoard.CURRENT_STEP_EXTRA, 5));
		}
		EventCodes.reportEvent(EventCodes.PRIVACY_PASSWORD_CLICK);
        AvLogWriter.writeLog(EventCodes.PRIVACY_PASSWORD_CLICK);
		return true;
	}
}
