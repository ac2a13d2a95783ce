/*
 * Dialog button handler that asks AppLauncher to send command 9 with scene 115 from the main
 * screen, then records EVENT_1900 both through the event reporter and in the log.
 */
package com.jallaren.antivirus.antilost;

import android.content.DialogInterface;

import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class MainEmergencyDialogListener implements android.content.DialogInterface.OnClickListener
{
	final AntiLostMain main;

	MainEmergencyDialogListener(AntiLostMain mainScreen)
	{  this.main = mainScreen;
	}

	public void onClick(DialogInterface arg0, int arg1)
	{
		AppLauncher.sendCommand9WithScene(main, false, 115);
		EventCodes.reportEvent(EventCodes.EVENT_1900);
		AvLogWriter.writeLog(EventCodes.EVENT_1900);
	}
}
