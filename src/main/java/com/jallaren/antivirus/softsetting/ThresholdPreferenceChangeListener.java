/*
 * Accepts a new threshold only if it parses as a long. Otherwise it reopens the threshold dialog
 * and rejects the change.
 */
package com.jallaren.antivirus.softsetting;

import android.preference.Preference;

import com.jallaren.antivirus.R;

/** Notified when notification threshold preference changes */
class ThresholdPreferenceChangeListener implements Preference.OnPreferenceChangeListener {
	ThresholdPreferenceChangeListener(final TrafficSetting setting) {
		this.trafficSetting = setting;
	}

	/**
	 * newValue must be a String. "50" is accepted, while "5.5" or "" throws NumberFormatException,
	 * reopens the dialog and returns false, so the preference keeps its old value.
	 */
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		boolean result;
		try {
			Long.parseLong((String) newValue);
			result = true;
		} catch (NumberFormatException e) {
			e.printStackTrace();
			trafficSetting.showDialog(R.string.threshhold_dialog);
			result = false;
		}
		return result;
	}


	final TrafficSetting trafficSetting;
}
