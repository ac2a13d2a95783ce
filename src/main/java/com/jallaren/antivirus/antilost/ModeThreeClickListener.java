/*
 * Click handler that opens the main screen's remote intro with mode 3 and then writes EVENT_1509
 * to the log.
 */
package com.jallaren.antivirus.antilost;

import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class ModeThreeClickListener implements android.view.View.OnClickListener
{
    final AntiLostMain main;

    ModeThreeClickListener(AntiLostMain mainScreen)
    {  this.main = mainScreen;
    }


    public void onClick(View v)
    {
        main.openRemoteIntro(3);

        AvLogWriter.writeLog(EventCodes.EVENT_1509);
    }
}
