/*
 * Cancel handler for a protection-off warning dialog. It records PROTECTION_OFF_CANCELED through
 * EventCodes reporting and through the AvLogWriter log, and changes no setting or view.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.log.EventCodes;

class AntiLostWarningCancelListener implements DialogInterface.OnCancelListener {
	final VirusDbUpdateClickListener owner;

	AntiLostWarningCancelListener(VirusDbUpdateClickListener owner) {
		super();
		this.owner = owner;
	}

	public void onCancel(DialogInterface paramDialogInterface) {
		EventCodes.reportEvent(EventCodes.PROTECTION_OFF_CANCELED);
		AvLogWriter.writeLog(EventCodes.PROTECTION_OFF_CANCELED);
	}
}
