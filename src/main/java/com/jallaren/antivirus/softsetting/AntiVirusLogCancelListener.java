/*
 * Cancel handler for the protection-off dialog. It reports and logs PROTECTION_OFF_CANCELED and
 * changes no setting, so backing out leaves protection as it was.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.log.EventCodes;

class AntiVirusLogCancelListener implements DialogInterface.OnCancelListener {
	final AntiVirusSetting setting;
	
	AntiVirusLogCancelListener(AntiVirusSetting setting) {
		super();
		this.setting = setting;
	}

	public void onCancel(DialogInterface dialog) {
		EventCodes.reportEvent(EventCodes.PROTECTION_OFF_CANCELED);
		AvLogWriter.writeLog(EventCodes.PROTECTION_OFF_CANCELED);
	}
}
