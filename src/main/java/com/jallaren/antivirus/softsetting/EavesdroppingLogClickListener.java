/*
 * Dialog button handler for the eavesdropping protection dialog. It reports and logs
 * PROTECTION_OFF_CANCELED, the same record the dialog's cancel listener writes.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.log.EventCodes;

class EavesdroppingLogClickListener implements DialogInterface.OnClickListener{
	final EavesdroppingPhondProtection protection;
	
	EavesdroppingLogClickListener(EavesdroppingPhondProtection protection) {
		super();
		this.protection = protection;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		EventCodes.reportEvent(EventCodes.PROTECTION_OFF_CANCELED);
		AvLogWriter.writeLog(EventCodes.PROTECTION_OFF_CANCELED);
	}
}
