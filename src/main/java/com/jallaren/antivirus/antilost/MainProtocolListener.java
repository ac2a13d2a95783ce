/*
 * Click handler on the main screen that sends command 9 with scene 106 through AppLauncher and
 * records EVENT_1504 both through the event reporter and in the log.
 */
package com.jallaren.antivirus.antilost;

import android.view.View;

import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class MainProtocolListener implements android.view.View.OnClickListener
{
    final AntiLostMain main;

    MainProtocolListener(AntiLostMain mainScreen)
    {  this.main = mainScreen;
    }

    public void onClick(View v)
    {
    	AppLauncher.sendCommand9WithScene(main, false, 106);
    	EventCodes.reportEvent(EventCodes.EVENT_1504);
    	AvLogWriter.writeLog(EventCodes.EVENT_1504);
    }
}
