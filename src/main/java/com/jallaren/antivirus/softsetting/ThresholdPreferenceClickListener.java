/*
 * Opens the threshold dialog, keyed by threshhold_dialog, when the preference is clicked;
 * returning false leaves the click unconsumed.
 */
package com.jallaren.antivirus.softsetting;

import android.preference.Preference;

import com.jallaren.antivirus.R;

class ThresholdPreferenceClickListener implements Preference.OnPreferenceClickListener {
	ThresholdPreferenceClickListener(final TrafficSetting setting) {
		this.trafficSetting = setting;
	}

	public boolean onPreferenceClick(Preference preference) {
		trafficSetting.showDialog(R.string.threshhold_dialog);
		return false;
	}

	final TrafficSetting trafficSetting;
}
