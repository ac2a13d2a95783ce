/*
 * Starts a MoveAppTask on a click unless the progress dialog is already showing. When external
 * storage is not mounted, it shows a message instead. Otherwise it shows the progress dialog with
 * a fixed title and an empty message, runs the task and logs event 2707.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class InstalledScanClickListener implements
		android.view.View.OnClickListener {
	final PackageInstalledActivity activity;

	@Override
	public final void onClick(final View v) {
		if (!this.activity.progressDialog.isShowing()) {
			// The log entry is written only on the branch where the task starts, never when the
			// storage message is shown.
			if (!PackageOperations.isExternalStorageMounted()) {
				DialogHelper.showMessageRes(
						this.activity,
						R.string.installed_scan_click_listener_0119,
						R.string.action_dialog_listener_00fd);
			} else {
				this.activity.progressDialog.setTitle(R.string.installed_scan_click_listener_010a);
				this.activity.progressDialog.setMessage("");
				this.activity.progressDialog.show();
				new MoveAppTask(this.activity).execute();
				AvLogWriter.writeLog(EventCodes.EVENT_2707);
			}
		}
	}

	InstalledScanClickListener(final PackageInstalledActivity activity) {
		this.activity = activity;
	}
}
