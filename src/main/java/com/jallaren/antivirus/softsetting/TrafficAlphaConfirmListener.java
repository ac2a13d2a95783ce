/*
 * Saves the seek bar's value as the bar transparency setting and shows it as a percentage summary.
 * It then restarts monitoring and removes the alpha dialog.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;
import android.widget.SeekBar;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.TrafficSettings;

class TrafficAlphaConfirmListener implements DialogInterface.OnClickListener {
	TrafficAlphaConfirmListener(TrafficSetting setting, SeekBar progress) {
		this.trafficSetting =setting;
		this.progress = progress;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		int alphaSetting = progress.getProgress();
		trafficSetting.rainbowProgressPreference.setSummary(alphaSetting + "%");

        // The stored alpha is the inverse of the percentage: progress 30 gives |30 - 100| / 100 =
        // 0.7, and 100 gives 0.
        Float alpha = Math.abs(alphaSetting - 100) / 100f;
		trafficSetting.prefs.putFloat(TrafficSettings.bar_alpha,  alpha);

		trafficSetting.startMonitorService();

		trafficSetting.removeDialog(R.string.alpha_dialog);

	}

	final TrafficSetting trafficSetting;
	final SeekBar progress;
}
