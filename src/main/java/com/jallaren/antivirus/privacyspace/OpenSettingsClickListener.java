/*
 * Button handler that starts AppLauncher scene 122 from the given activity. It then records two
 * events, MEMBER_DIALOG_CONFIRM and PRIVACY_MEMBER_DIALOG_CONFIRM, each through both
 * EventCodes.reportEvent and AvLogWriter.writeLog. The launch runs first, so a launch that throws
 * records no events.
 */
package com.jallaren.antivirus.privacyspace;

import android.app.Activity;
import android.content.DialogInterface;

import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.log.EventCodes;

final class OpenSettingsClickListener implements DialogInterface.OnClickListener {
	final Activity activity;
	OpenSettingsClickListener(Activity activity) {
	    this.activity = activity;
	}

	public void onClick(DialogInterface arg0, int arg1) {
        AppLauncher.launchWithScene(activity, 122);
        EventCodes.reportEvent(EventCodes.MEMBER_DIALOG_CONFIRM);
        AvLogWriter.writeLog(EventCodes.MEMBER_DIALOG_CONFIRM);

        EventCodes.reportEvent(EventCodes.PRIVACY_MEMBER_DIALOG_CONFIRM);
        AvLogWriter.writeLog(EventCodes.PRIVACY_MEMBER_DIALOG_CONFIRM);
	}
}
