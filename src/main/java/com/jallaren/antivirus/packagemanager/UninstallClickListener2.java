/*
 * On confirmation, shows the activity's progress dialog with the app label, starts an
 * UninstallTask for the app held by the host listener, and writes EventCodes.EVENT_2001 to the
 * log.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class UninstallClickListener2 implements android.content.DialogInterface.OnClickListener
{
	final UninstallOrDeleteClickListener host;
	final CharSequence label;

	UninstallClickListener2(UninstallOrDeleteClickListener uninstallordeleteclicklistener, CharSequence charsequence)
	{
		host = uninstallordeleteclicklistener;
		label = charsequence;
	}

	public void onClick(DialogInterface dialoginterface, int i)
	{
		host.holder.activity.progressDialog.setMessage(label);
		host.holder.activity.progressDialog.show();
		UninstallTask task =  new UninstallTask(host.holder.activity);
		// The target must be set before execute because the task reads its package name in the
		// background.
		task.setTarget(host.appInfo, label);
		task.execute(new Void[0]);
		AvLogWriter.writeLog(EventCodes.EVENT_2001);
	}
}
