/*
 * On confirmation, shows the activity's progress dialog with a backup message and starts a
 * BackupDeleteTask for the same activity.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;

class ConfirmClickListener3 implements android.content.DialogInterface.OnClickListener
{
	final ConfirmDeleteListener host;
	final Object args[];

	ConfirmClickListener3(ConfirmDeleteListener confirmdeletelistener, Object aobj[])
	{
		host = confirmdeletelistener;
		args = aobj;
	}

	public void onClick(DialogInterface dialoginterface, int i)
	{
		host.activity.progressDialog.setTitle(R.string.uninstall_backuping_title);
		// args[0] must be a String; it fills the format slot of the backup message.
		host.activity.progressDialog.setMessage(String.format(host.activity.getString(R.string.uninstall_backuping_message), (String)args[0]));
		host.activity.progressDialog.show();
		new BackupDeleteTask(host.activity).execute(new Void[0]);
	}
}
