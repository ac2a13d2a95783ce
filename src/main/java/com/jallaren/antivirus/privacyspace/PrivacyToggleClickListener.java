/*
 * Follows the same flow as PrivacyEnableClickListener but leaves the background and toast alone.
 * While isPrivacyOpen is false, non-members get the confirm dialog with code 122 and members only
 * have the flag set, with PRIVACY_OPEN_CLICK logged in both cases. Once the flag is true, a click
 * opens PrivacySetActivity.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PrivacyKey;
import com.jallaren.antivirus.log.EventCodes;

class PrivacyToggleClickListener implements View.OnClickListener {
	final PrivacySpaceActivity activity;

	PrivacyToggleClickListener(PrivacySpaceActivity controller) {
		activity = controller;
	}

	public void onClick(View v) {
		if (activity.popupHolder != null) {
			activity.popupHolder.dismiss();
		}
		if (!activity.settings.getBoolean(PrivacyKey.isPrivacyOpen)) {
			if (!UserInfoHelper.isMember(activity)) {
				PrivacySpaceActivity.showConfirmDialog(activity, 122);
			} else {
				activity.settings.setBoolean(PrivacyKey.isPrivacyOpen, true);
				
			}
			EventCodes.reportEvent(EventCodes.PRIVACY_OPEN_CLICK);
			AvLogWriter.writeLog(EventCodes.PRIVACY_OPEN_CLICK);
		} else {
			Intent intent = new Intent(activity, PrivacySetActivity.class);
			activity.startActivity(intent);
		}
	}
}
