/*
 * Negative-button handler of the lock demo dialog in AntiLostRemoteIntro.showTypeTwoDialog: it
 * writes the demo event log with "0" and does nothing else.
 */
package com.jallaren.antivirus.antilost;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class DemoCancelClickListener implements OnClickListener {
	final AntiLostRemoteIntro remoteIntro;

	DemoCancelClickListener(AntiLostRemoteIntro antiLostRemoteIntro) {
		remoteIntro = antiLostRemoteIntro;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AvLogWriter.writeLog(EventCodes.EVENT_1512, "0");
	}
}
