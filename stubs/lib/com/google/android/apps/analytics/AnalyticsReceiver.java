// Stand-in for the old Google Analytics SDK for Android (com.google.android.apps.analytics), which is not available.
package com.google.android.apps.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the INSTALL_REFERRER broadcast and keeps the referrer where the tracker reads it, as the
 * SDK's receiver did.
 */
public class AnalyticsReceiver extends BroadcastReceiver {
	static final String PREFS_NAME = "google_analytics";
	static final String KEY_REFERRER = "referrer";

	@Override
	public void onReceive(Context context, Intent intent) {
		String referrer = intent.getStringExtra("referrer");
		if (!"com.android.vending.INSTALL_REFERRER".equals(intent.getAction()) || referrer == null) {
			return;
		}
		context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_REFERRER, referrer).commit();
	}
}
