/*
 * Handles an install-referrer broadcast. It takes the channel id from imConfigPrefs, then from
 * CommonUtils, and then falls back to "206822". Only for that channel does it save the referrer
 * extra, forward the intent to the Google Analytics AnalyticsReceiver and start GAService.
 */
package com.jallaren.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.apps.analytics.AnalyticsReceiver;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.services.GAService;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.DebugLog;

public class CustomAnalyticsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String chanelID = AppPrefs2.getInstance2(context).imConfigPrefs
				.getString(AppStartupKey.chanelid);
		if (TextUtils.isEmpty(chanelID)) {
			chanelID = CommonUtils.getChannelId(context);
			if (TextUtils.isEmpty(chanelID)) {
				chanelID = "206822";
			}
		}
		DebugLog.logDebug("CustomReceiver", "PID = " + chanelID);
		// Any other channel id skips referrer handling entirely, and an intent without a referrer
		// extra is only logged.
		if (chanelID.equalsIgnoreCase("206822")) {
			if (intent.hasExtra("referrer")) {
				String referrer = intent.getStringExtra("referrer");
				AppPrefs2.getInstance2(context).imConfigPrefs.setString(
						AppStartupKey.installReferrrer, referrer);
				new AnalyticsReceiver().onReceive(context, intent);
				context.startService(new Intent(context, GAService.class));
			} else {
				DebugLog.logDebug("CustomReceiver", "referrer is null");
			}
		}
	}
}
