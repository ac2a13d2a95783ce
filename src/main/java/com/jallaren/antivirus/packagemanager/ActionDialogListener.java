/*
 * Handles a dialog click by reading the path of the selected package item, looking up its APK
 * info, and then either showing an error message or starting a BackupTask with its flag set to
 * false behind the shared progress dialog. All state is reached through the owning
 * ConfirmClickListener's activity.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;

class ActionDialogListener implements
		android.content.DialogInterface.OnClickListener {
	final ConfirmClickListener owner;

	ActionDialogListener(final ConfirmClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(
			final DialogInterface dialog,
			final int which) {
		final String packageName = ((PackageItem) this.owner.activity.items
				.get(this.owner.activity.selectedPosition)).getPath();
		final Object[] appInfo = PackageOperations.getApkInfo(
				packageName,
				this.owner.activity.context);
		// A null result only shows a message, and no task starts.
		if (appInfo == null) {
			DialogHelper.showMessageRes(
					this.owner.activity,
					R.string.action_dialog_listener_012b,
					R.string.action_dialog_listener_00fd);
		} else {
			this.owner.activity.progressDialog.setMessage((String) appInfo[0]);
			this.owner.activity.progressDialog.setTitle(R.string.action_dialog_listener_0110);
			this.owner.activity.progressDialog.show();
			this.owner.activity.dataHelper = new BackupTask(
					this.owner.activity);
			// False is the one difference from ForcedActionDialogListener, which passes true
			// before the same execute call.
			this.owner.activity.dataHelper.setFlag(false);
			this.owner.activity.dataHelper.execute();
		}
	}
}
