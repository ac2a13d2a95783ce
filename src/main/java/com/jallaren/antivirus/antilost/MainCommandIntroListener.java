/*
 * Click handler on the anti-lost main screen that opens the command intro activity and then writes
 * EVENT_1514 to the log.
 */
package com.jallaren.antivirus.antilost;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class MainCommandIntroListener implements android.view.View.OnClickListener
{
	final AntiLostMain myMainActivity;

	MainCommandIntroListener(AntiLostMain mainScreen)
	{  
		this.myMainActivity = mainScreen;
	}

	public void onClick(View v)
	{
		Intent intent = new Intent(myMainActivity, AntiLostCommandIntro.class);
		myMainActivity.startActivity(intent);
		// The log entry is written once startActivity returns, which only queues the launch.
		AvLogWriter.writeLog(EventCodes.EVENT_1514);
	}
}
