/*
 * Click handler that opens the main screen's remote intro with mode 2 and then writes EVENT_1511
 * to the log.
 */
package com.jallaren.antivirus.antilost;

import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class ModeTwoClickListener implements android.view.View.OnClickListener
{
    final AntiLostMain main;

    ModeTwoClickListener(AntiLostMain mainScreen)
    {  this.main = mainScreen;
    }

    public void onClick(View v)
    {
        main.openRemoteIntro(2);
        AvLogWriter.writeLog(EventCodes.EVENT_1511);
    }
}
