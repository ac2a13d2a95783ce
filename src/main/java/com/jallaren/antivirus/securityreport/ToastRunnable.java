/*
 * UI-thread tail of CleanTask. It shows the freed-memory toast, refreshes the current section,
 * dismisses the progress dialog and stamps DialogActivity.lastCleanTime again. It creates
 * hideHandler and schedules hideRunnable 10 seconds ahead only when no handler exists yet, so
 * later cleans add no further schedule.
 */
package com.jallaren.antivirus.securityreport;

import android.os.Handler;
import android.widget.Toast;

import com.jallaren.antivirus.taskmanager.DialogActivity;

class ToastRunnable implements Runnable {
	final CleanTask		owner;
	final String		message;

	ToastRunnable(CleanTask owner, String message) {
		this.owner = owner;
		this.message = message;
	}

	public void run() {
		Toast toast = Toast.makeText(owner.activity.activity.getApplicationContext(),
				message, Toast.LENGTH_LONG);
		toast.show();
		owner.activity.refreshCurrentSection();
		owner.activity.progressDialog.dismiss();

		DialogActivity.lastCleanTime = System.currentTimeMillis();
		if (owner.activity.hideHandler == null) {
			owner.activity.hideHandler = new Handler();
			owner.activity.hideHandler.postDelayed(owner.activity.hideRunnable, 10000l);
		}
	}
}
