/*
 * Negative-button handler of the warning dialog built by ShowWarningTask. It only reports and logs
 * event 1127 and leaves the panel and scrollbar as they are.
 */
package com.jallaren.antivirus.ui.slidepanel;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class DismissClickListener implements DialogInterface.OnClickListener {
	
	final ShowWarningTask owner;
	
	DismissClickListener(ShowWarningTask owner)
	{
		this.owner = owner;
	}
	
	public void onClick(DialogInterface dialog, int which) 
	{
		EventCodes.reportEvent(EventCodes.EVENT_1127);
		AvLogWriter.writeLog(EventCodes.EVENT_1127);
	}
	
}
