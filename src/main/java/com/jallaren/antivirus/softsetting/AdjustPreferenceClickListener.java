/*
 * Opens the dialog keyed by the traffic_month_preference string resource when its preference is
 * clicked, through TrafficSetting.showDialog.
 */
package com.jallaren.antivirus.softsetting;

import android.preference.Preference;

import com.jallaren.antivirus.R;

/** Handles clicks on the modify record option */
class AdjustPreferenceClickListener implements Preference.OnPreferenceClickListener {
	AdjustPreferenceClickListener(final TrafficSetting setting) {
		this.trafficSetting = setting;
	}

	/**
	 * Returns false, so the click is not consumed and the preference's default click handling
	 * still runs.
	 */
	public boolean onPreferenceClick(Preference preference) {
		trafficSetting.showDialog(R.string.traffic_month_preference);
		return false;
	}

	final TrafficSetting trafficSetting;
}
