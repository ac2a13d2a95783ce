/*
 * On its dialog button, refreshes the activity's checkboxes and records the payment protection
 * start. It then sends a command through AppLauncher with false and scene value 117, and finally
 * reports and logs EVENT_1900.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

/** Set state to disable payment protection */
class NetProtectDisableListener implements DialogInterface.OnClickListener {
	NetProtectDisableListener(NetProtectActivity activity) {
		this.netProtectActivity = activity;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		netProtectActivity.refreshCheckboxes();
		netProtectActivity.recordPaymentProtectionStart();
		AppLauncher.sendCommand9WithScene(netProtectActivity, false, 117);
		// The same event code goes both to the event reporter and to the log writer.
		EventCodes.reportEvent(EventCodes.EVENT_1900);
		AvLogWriter.writeLog(EventCodes.EVENT_1900);
	}
	
	final NetProtectActivity netProtectActivity;
}
