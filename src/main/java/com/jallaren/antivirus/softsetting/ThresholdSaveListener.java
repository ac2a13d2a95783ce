/*
 * Reads a threshold in megabytes from the dialog's threshold_number field and stores it in bytes.
 * It then updates the preference summary, restarts the monitor service and removes the dialog.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.TrafficSettings;

/** Save the new traffic threshold */
class ThresholdSaveListener implements DialogInterface.OnClickListener {

	ThresholdSaveListener(final TrafficSetting setting, final View layout) {
		this.trafficSetting = setting;
		this.dialogView = layout;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		// An empty field leaves the threshold at zero.
		long notifyThreshold = 0;
		EditText edit = (EditText) dialogView.findViewById(R.id.threshold_number);
		String thresholdStr = edit.getText().toString();
		if (!thresholdStr.matches("")) {
			notifyThreshold = Long.valueOf(thresholdStr);
		}
		// Converts megabytes to bytes: 20 is stored as 20 * 1024 * 1024 = 20971520, while the
		// summary shows the megabyte figure.
		trafficSetting.prefs.putLong(TrafficSettings.traffic_notify_threshold,  notifyThreshold * 1024 * 1024);
		trafficSetting.thresholdPreference.setSummary(trafficSetting.getString(
				R.string.notify_threshold_summary, notifyThreshold)); // 格式化字符串
		
		// Runs only after the new value has been written to prefs.
		trafficSetting.startMonitorService();
		
		trafficSetting.removeDialog(R.string.threshhold_dialog);
	}
	
	final TrafficSetting trafficSetting;
	final View dialogView;
}
