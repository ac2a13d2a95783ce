/*
 * Background job that frees memory and reports the gain. It samples available memory, posts a
 * status message, kills tasks through SystemUtil, waits 2.5 seconds and samples again. It then
 * hands the formatted message to ToastRunnable on the UI thread and stamps
 * DialogActivity.lastCleanTime. Nothing happens when the panel has no progress dialog.
 */
package com.jallaren.antivirus.securityreport;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.taskmanager.DialogActivity;

class CleanTask implements Runnable {
	final SecurityReportPanel	activity;

	CleanTask(SecurityReportPanel activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.progressDialog != null) {
			long usedMemory = SystemUtil.getAvailMemory(activity.activity.getApplicationContext());
			activity.postStatus(activity.activity.getString(R.string.security_report_tips_23));
			SystemUtil.killAllTasks(activity.activity);
			try {
				// The pause lets the killed processes give back memory before the second sample is
				// taken; an interruption only prints the trace and carries on.
				Thread.sleep(2500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			long availMemory = SystemUtil.getAvailMemory(activity.activity.getApplicationContext());
			// Both samples are cut to whole megabytes before subtracting, e.g. 300 MB available
			// before and 420 MB after gives 120.
			long freedMemory = availMemory / (1024 * 1024) - usedMemory / (1024 * 1024);
			// A zero or negative gain is reported as 1, so the message always shows a positive
			// figure.
			if (freedMemory <= 0) {
				freedMemory = 1;
			}
			final String toastString = activity.activity.getString(R.string.security_report_tips_18,
					freedMemory);
			activity.activity.runOnUiThread(new ToastRunnable(this, toastString));
			DialogActivity.lastCleanTime = System.currentTimeMillis();
		}
	}
}
