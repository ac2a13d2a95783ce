/*
 * Records PRIVACY_MEMBER_DIALOG_CANCEL through both EventCodes.reportEvent and
 * AvLogWriter.writeLog, then dismisses the dialog whose button was pressed.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.log.EventCodes;

final class DismissLogClickListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface arg0, int arg1) {
        EventCodes.reportEvent(EventCodes.PRIVACY_MEMBER_DIALOG_CANCEL);
        AvLogWriter.writeLog(EventCodes.PRIVACY_MEMBER_DIALOG_CANCEL);

        arg0.dismiss();
	}
}
