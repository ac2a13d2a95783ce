/*
 * Applies the real-time protection switch. It stores the state both in the default preferences and
 * as IsRunMonitor, tells MainService to start or stop monitoring, then refreshes the panel's
 * summary, score and web protection text.
 */
package com.jallaren.antivirus.securityreport;

import android.content.Intent;
import android.widget.CompoundButton;

import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.settings.WidgetSettingKey;

class RealTimeSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final SecurityReportPanel owner;
	PrefsWrapper settings;
	
	RealTimeSwitchListener(SecurityReportPanel o) {
		owner = o;
		// The preferences object is fetched once, when the listener is built.
		settings = AppPrefs2.getInstance2(owner.activity).defaultPrefs;
	}
	
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		
		if (arg1) {
			settings.setBoolean(WidgetSettingKey.real_time_protection, true);
		}else {
			settings.setBoolean(WidgetSettingKey.real_time_protection, false);
		}
		
        Intent intent = MainService.createCommandIntent(owner.activity, 5);
        // Command 5 carries MonitorCommand 1 when switched on and 2 when switched off.
        intent.putExtra("MonitorCommand", arg1 ? 1 : 2);
		owner.activity.startService(intent);
		StringBoolSettings.setBoolSetting(owner.activity, AppStartupKey.IsRunMonitor, arg1);
		owner.updateSummaryText();
		// Animates from the last drawn angle to the score recomputed after the change.
		owner.animateScoreTo(owner.lastScoreAngle, owner.getScore(), 800);
		owner.updateScoreGlow();
		owner.updateWebProtectionText();
		
	}

}
