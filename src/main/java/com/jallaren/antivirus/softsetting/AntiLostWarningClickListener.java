/*
 * Confirm handler for a protection-off warning dialog. It calls AppLauncher.sendCommand9WithScene
 * with false and 128, using the owner's setting as the context, then reports and logs
 * PROTECTION_OFF_CONFIRMED.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.log.EventCodes;

class AntiLostWarningClickListener implements DialogInterface.OnClickListener {
	final VirusDbUpdateClickListener owner;

	AntiLostWarningClickListener(VirusDbUpdateClickListener owner) {
		super();
		this.owner = owner;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		AppLauncher.sendCommand9WithScene(owner.setting,false, 128);
		
		EventCodes.reportEvent(EventCodes.PROTECTION_OFF_CONFIRMED);
		AvLogWriter.writeLog(EventCodes.PROTECTION_OFF_CONFIRMED);
	}
}
