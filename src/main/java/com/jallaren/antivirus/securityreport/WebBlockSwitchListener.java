/*
 * Saves the web block switch state as IsRunWebBlock and logs event 2605 only when the switch is
 * turned on. It then refreshes the same summary, score and web protection text as
 * RealTimeSwitchListener.
 */
package com.jallaren.antivirus.securityreport;

import android.widget.CompoundButton;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.StringBoolSettings;

class WebBlockSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final SecurityReportPanel owner;
	
	WebBlockSwitchListener(SecurityReportPanel o) {
		owner = o;
	}
	
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		
		if (arg1) {
			StringBoolSettings.setBoolSetting(owner.activity, AppStartupKey.IsRunWebBlock, true);
			AvLogWriter.writeLog(EventCodes.EVENT_2605);
		}else {
			StringBoolSettings.setBoolSetting(owner.activity, AppStartupKey.IsRunWebBlock, false);
		}
		owner.updateSummaryText();
		owner.animateScoreTo(owner.lastScoreAngle, owner.getScore(), 800);
		owner.updateScoreGlow();
		owner.updateWebProtectionText();
	}

}
