/*
 * Click handler that opens the remote intro for mode 5 through the main screen, then logs
 * EVENT_1505; the sibling listeners do the same for modes 1 to 4.
 */
package com.jallaren.antivirus.antilost;

import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class ModeFiveClickListener implements android.view.View.OnClickListener
{
    final AntiLostMain myMainActivity;

    ModeFiveClickListener(AntiLostMain mainScreen)
    {  this.myMainActivity = mainScreen;
    }

    public void onClick(View v)
    {
        myMainActivity.openRemoteIntro(5);

        AvLogWriter.writeLog(EventCodes.EVENT_1505);
    }
}
