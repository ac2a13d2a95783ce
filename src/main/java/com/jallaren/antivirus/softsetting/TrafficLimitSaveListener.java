/*
 * Stores a new monthly traffic limit entered in megabytes and marks the limit as set by hand. It
 * updates the limit summary, saves the current traffic record and restarts monitoring. Finally it
 * reapplies the preferences' enabled state and removes the dialog.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.TrafficSettings;
import com.jallaren.antivirus.trafficmonitor.TrafficUsage;

/** Save newly chosen traffic limit */
class TrafficLimitSaveListener implements DialogInterface.OnClickListener {
	TrafficLimitSaveListener(final TrafficSetting setting, final EditText trafficLimit) {
		this.trafficSetting = setting;
		this.limitInput = trafficLimit;
	}

	/**
	 * The been-set flag goes to AppPrefs2's traffic prefs, a different store from
	 * trafficSetting.prefs, where the limit itself is written.
	 */
	public void onClick(DialogInterface dialog, int whichButton) {
		// 已经手动设置过
		AppPrefs2.getInstance2(trafficSetting).trafficPrefs.putBoolean(
				TrafficSettings.traffic_adjust_limit_been_set, true);

		String sInputLimit = limitInput.getText().toString();
		long limitTotal = 0;
		// An empty field stores 0; "100" becomes 100 * 1024 * 1024 = 104857600 bytes.
		if (!sInputLimit.matches("")) {
			limitTotal = Long.valueOf(sInputLimit) * 1024 * 1024;
		}
		trafficSetting.prefs.putLong(TrafficSettings.traffic_limit, limitTotal);  // 保存限额

		// A zero limit, from an empty field or a typed "0", shows the no-limit summary; any other
		// value shows the typed text plus "M".
		if (limitTotal == 0 || TextUtils.isEmpty(sInputLimit.trim())) {
			trafficSetting.monthlyLimitPreference.setSummary(trafficSetting
					.getString(R.string.traffic_monthly_limit_summary_none));
		} else {
			trafficSetting.monthlyLimitPreference.setSummary(sInputLimit + "M");
		}

		TrafficUsage record = CommonUtils.getTrafficRecord(trafficSetting);

		trafficSetting.saveTrafficUsage(record);  // 保存每月流量记录

		trafficSetting.startMonitorService();  // 重启流量监控

		// Enables or disables the dependent preferences according to the current alertEnabled
		// flag.
		trafficSetting.setPreferencesEnabled(trafficSetting.alertEnabled);
		trafficSetting.removeDialog(R.string.traffic_limit_dialog);
	}

	final TrafficSetting trafficSetting;
	final EditText limitInput;
}
