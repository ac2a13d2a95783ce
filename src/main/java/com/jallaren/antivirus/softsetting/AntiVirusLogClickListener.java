/*
 * Dialog button handler that reports and logs PROTECTION_OFF_CANCELED. These are the same two
 * calls the cancel listener makes, so pressing this button and backing out leave the same record.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.log.EventCodes;

class AntiVirusLogClickListener implements DialogInterface.OnClickListener {
	final AntiVirusSetting setting;
	
	AntiVirusLogClickListener(AntiVirusSetting setting) {
		super();
		this.setting = setting;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		EventCodes.reportEvent(EventCodes.PROTECTION_OFF_CANCELED);
		AvLogWriter.writeLog(EventCodes.PROTECTION_OFF_CANCELED);
	}
}
