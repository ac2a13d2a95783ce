/*
 * Opens the traffic limit dialog, keyed by the traffic_limit_dialog string resource, whenever its
 * preference is clicked.
 */
package com.jallaren.antivirus.softsetting;

import android.preference.Preference;

import com.jallaren.antivirus.R;

/** Handles clicks on monthly cap option */
class LimitPreferenceClickListener implements Preference.OnPreferenceClickListener {
	LimitPreferenceClickListener(final TrafficSetting setting) {
		this.trafficSetting = setting;
	}

	/**
	 * Returns false, so the click is not consumed and the preference's default handling still
	 * proceeds.
	 */
	public boolean onPreferenceClick(Preference preference) {
		trafficSetting.showDialog(R.string.traffic_limit_dialog);
		return false;
	}

	final TrafficSetting trafficSetting;
}
