/*
 * Handles a click by calling the activity's confirmDeleteItem and logging event 2706. It does
 * nothing while the progress dialog is showing, so a click during a running operation is ignored.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class InstalledActionClickListener implements
		android.view.View.OnClickListener {
	final PackageInstalledActivity activity;

	@Override
	public final void onClick(final View v) {
		if (!this.activity.progressDialog.isShowing()) {
			this.activity.confirmDeleteItem();
			AvLogWriter.writeLog(EventCodes.EVENT_2706);
		}
	}

	InstalledActionClickListener(final PackageInstalledActivity activity) {
		this.activity = activity;
	}
}
