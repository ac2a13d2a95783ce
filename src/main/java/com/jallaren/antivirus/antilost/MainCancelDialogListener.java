/*
 * Dialog button handler that reports EVENT_1901 and logs EVENT_1900, the same pair
 * MainCancelListener records when the dialog is cancelled.
 */
package com.jallaren.antivirus.antilost;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class MainCancelDialogListener implements android.content.DialogInterface.OnClickListener
{
	final AntiLostMain main;

	MainCancelDialogListener(AntiLostMain mainScreen)
	{  this.main = mainScreen;
	}

	public void onClick(DialogInterface arg0, int arg1)
	{
		EventCodes.reportEvent(EventCodes.EVENT_1901);
		AvLogWriter.writeLog(EventCodes.EVENT_1900);
	}
}
