/*
 * Confirm handler for the protection-off dialog. It calls AppLauncher.sendCommand9WithScene on the
 * activity with false and 110, then reports and logs PROTECTION_OFF_CONFIRMED through EventCodes
 * and AvLogWriter.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.log.EventCodes;

class AntiVirusDisableClickListener implements DialogInterface.OnClickListener {
	final AntiVirusSetting setting;

	AntiVirusDisableClickListener(AntiVirusSetting paramAntiVirusSetting) {
		setting = paramAntiVirusSetting;
	}

	public void onClick(DialogInterface dialog, int which) { // 确定关闭

		AppLauncher.sendCommand9WithScene(setting,false, 110);
		
		EventCodes.reportEvent(EventCodes.PROTECTION_OFF_CONFIRMED);
		AvLogWriter.writeLog(EventCodes.PROTECTION_OFF_CONFIRMED);
	}
}
