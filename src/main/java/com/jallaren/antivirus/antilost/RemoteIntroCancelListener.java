/*
 * Dialog button handler on the remote intro screen that only logs EVENT_1510 with detail "0"; the
 * start listener logs the same event with "1".
 */
package com.jallaren.antivirus.antilost;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class RemoteIntroCancelListener implements android.content.DialogInterface.OnClickListener
{
    final AntiLostRemoteIntro intro;

    RemoteIntroCancelListener(AntiLostRemoteIntro introScreen)
    {
        this.intro = introScreen;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        AvLogWriter.writeLog(EventCodes.EVENT_1510, "0");
    }
}
