/*
 * Cancel listener of the warning dialog built by ShowWarningTask. Cancelling reports and logs
 * event 1127, the same event the negative button records, and changes nothing else.
 */
package com.jallaren.antivirus.ui.slidepanel;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class DialogCancelListener implements DialogInterface.OnCancelListener {
	
	final ShowWarningTask owner;
	
	DialogCancelListener(ShowWarningTask owner)
	{
		this.owner = owner;
	}
	
	public void onCancel(DialogInterface dialog) 
	{
		EventCodes.reportEvent(EventCodes.EVENT_1127);
		AvLogWriter.writeLog(EventCodes.EVENT_1127);
	}
	
}
