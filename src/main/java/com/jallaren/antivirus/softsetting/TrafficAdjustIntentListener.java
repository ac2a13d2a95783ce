/*
 * Opens TrafficAdjustActivity when its preference is clicked, marking the launch with an isSetting
 * extra set to true.
 */
package com.jallaren.antivirus.softsetting;

import android.content.Intent;
import android.preference.Preference;

import com.jallaren.antivirus.ui.TrafficAdjustActivity;

/** Opens the traffic adjustment screen */
class TrafficAdjustIntentListener implements Preference.OnPreferenceClickListener {
	TrafficAdjustIntentListener(final TrafficSetting trafficSetting) {
		this.trafficSetting = trafficSetting;
	}

	/**
	 * The intent targets the application context, but it is started from the TrafficSetting
	 * activity, so no new-task flag is needed. Returning false leaves the click unconsumed.
	 */
	public boolean onPreferenceClick(Preference preference) {
		Intent trafficIntent = new Intent();
		trafficIntent.putExtra("isSetting", true);
		trafficIntent.setClass(trafficSetting.getApplicationContext(),
				TrafficAdjustActivity.class);
		trafficSetting.startActivity(trafficIntent);
		return false;
	}

	final TrafficSetting trafficSetting;
}
