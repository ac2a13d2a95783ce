/*
 * Cancel handler for a main-screen dialog that records EVENT_1901 through the event reporter and
 * EVENT_1900 through the log writer, matching MainCancelDialogListener's button path.
 */
package com.jallaren.antivirus.antilost;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class MainCancelListener implements android.content.DialogInterface.OnCancelListener
{
    final AntiLostMain main;

    MainCancelListener(AntiLostMain mainScreen)
    {  this.main = mainScreen;
    }

    public void onCancel(DialogInterface dialog)
    {
    	EventCodes.reportEvent(EventCodes.EVENT_1901);
    	AvLogWriter.writeLog(EventCodes.EVENT_1900);
    }
}
