/*
 * Handles a dialog click by showing the owner activity's progress dialog with a fixed title and
 * args[0] as its message, then starting an InstallApkTask for the activity and logging event 2802.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class ProgressTaskDialogListener implements
		android.content.DialogInterface.OnClickListener {
	final ItemClickListener owner;

	final Object[] args;

	@Override
	public final void onClick(
			final DialogInterface dialog,
			final int which) {
		this.owner.activity.progressDialog.setTitle(R.string.progress_task_dialog_listener_0124);
		// args must hold at least one element and start with a String, or the index or the cast
		// fails.
		this.owner.activity.progressDialog.setMessage((String) args[0]);
		this.owner.activity.progressDialog.show();
		new InstallApkTask(this.owner.activity).execute();
		AvLogWriter.writeLog(EventCodes.EVENT_2802);
	}

	ProgressTaskDialogListener(final ItemClickListener owner,
			final Object[] args) {
		this.owner = owner;
		this.args = args;
	}
}
