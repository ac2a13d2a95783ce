/*
 * Opens the alpha dialog, keyed by alpha_dialog, when its preference is clicked; returning false
 * leaves the click unconsumed.
 */
package com.jallaren.antivirus.softsetting;

import android.preference.Preference;

import com.jallaren.antivirus.R;

/** Opens the alpha dialog */
class TrafficPreferenceClickListener implements Preference.OnPreferenceClickListener {
	TrafficPreferenceClickListener(final TrafficSetting setting) {
		this.trafficSetting = setting;
	}

	public boolean onPreferenceClick(Preference preference) {
		trafficSetting.showDialog(R.string.alpha_dialog);
		return false;
	}

	final TrafficSetting trafficSetting;
}
