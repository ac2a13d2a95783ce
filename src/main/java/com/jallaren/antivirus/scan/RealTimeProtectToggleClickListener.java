/*
 * Handles taps on the real-time protection toggle. While the activity's monitor is running, the
 * tap opens a confirmation dialog. Otherwise it turns the monitor on directly through
 * toggleMonitor.
 */
package com.jallaren.antivirus.scan;

import android.app.AlertDialog;
import android.view.View;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;

class RealTimeProtectToggleClickListener implements View.OnClickListener {
	final RealTimeProtectActivity activity;
	
	RealTimeProtectToggleClickListener(RealTimeProtectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Only the running case goes through the dialog. Its two buttons get listeners built from
		// this object, and those listeners decide what confirming or cancelling does.
		if (activity.monitorRunning) {
			AlertDialog.Builder builder = DialogHelper.createBuilder(activity);
			builder.setTitle(R.string.scan_settings_advanced_store);
			builder.setMessage(R.string.old_version_alert);
			builder.setPositiveButton(R.string.continue_text, new CloudScanCancelListener(this));
			builder.setNegativeButton(R.string.cancel, new DialogDismissListener(this));
			AlertDialog dlg = builder.create();
			dlg.show();
		} else {
			activity.toggleMonitor();
		}
	}

}
