/*
 * Cancel handler for the eavesdropping protection dialog. It reports and logs
 * PROTECTION_OFF_CANCELED through EventCodes and AvLogWriter, and changes no setting or view.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.log.EventCodes;

class EavesdroppingLogCancelListener implements DialogInterface.OnCancelListener {
	final EavesdroppingPhondProtection protection;
	
	EavesdroppingLogCancelListener(EavesdroppingPhondProtection protection) {
		super();
		this.protection = protection;
	}

	public void onCancel(DialogInterface dialog) {
		EventCodes.reportEvent(EventCodes.PROTECTION_OFF_CANCELED);
		AvLogWriter.writeLog(EventCodes.PROTECTION_OFF_CANCELED);
	}
}
