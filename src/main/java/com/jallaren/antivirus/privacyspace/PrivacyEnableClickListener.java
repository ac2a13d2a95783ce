/*
 * Turns the privacy space on, or opens its settings screen when it is already on. While
 * isPrivacyOpen is false, non-members get the confirm dialog with code 122. Members have the flag
 * set to true, the privacyToggle background changed and a toast shown; PRIVACY_OPEN_CLICK is
 * logged in both cases. While the flag is true, the click starts PrivacySetActivity and logs
 * nothing.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PrivacyKey;
import com.jallaren.antivirus.log.EventCodes;

class PrivacyEnableClickListener implements View.OnClickListener {
	final PrivacySpaceActivity activity;

	PrivacyEnableClickListener(PrivacySpaceActivity controller) {
		activity = controller;
	}

	public void onClick(View v) {
		// popupHolder is null when no popup is held, so it is checked before dismissing.
		if (activity.popupHolder != null) {
			activity.popupHolder.dismiss();
		}
		if (!activity.settings.getBoolean(PrivacyKey.isPrivacyOpen)) {
			if (!UserInfoHelper.isMember(activity)) {
				PrivacySpaceActivity.showConfirmDialog(activity, 122);
			} else {
				activity.settings.setBoolean(PrivacyKey.isPrivacyOpen, true);
				activity.privacyToggle.setBackgroundResource(R.drawable.privacy_enable_click_listener_0154);
				Toast.makeText(activity.context, R.string.privacy_enable_click_listener_047d,
						Toast.LENGTH_SHORT).show();
			}
			EventCodes.reportEvent(EventCodes.PRIVACY_OPEN_CLICK);
			AvLogWriter.writeLog(EventCodes.PRIVACY_OPEN_CLICK);
		} else {
			Intent intent = new Intent(activity, PrivacySetActivity.class);
			activity.startActivity(intent);
		}
	}
}
