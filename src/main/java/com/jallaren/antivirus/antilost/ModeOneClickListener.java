/*
 * Click handler that opens the main screen's remote intro with mode 1 and then writes EVENT_1507
 * to the log.
 */
package com.jallaren.antivirus.antilost;

import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class ModeOneClickListener implements android.view.View.OnClickListener
{
	final AntiLostMain myMainActivity;

	ModeOneClickListener(AntiLostMain mainScreen)
	{  
		this.myMainActivity = mainScreen;
	}


	public void onClick(View v)
	{
		myMainActivity.openRemoteIntro(1);

		AvLogWriter.writeLog(EventCodes.EVENT_1507);
	}
}
