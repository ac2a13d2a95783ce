/*
 * Frees memory for the optimization screen on whichever thread runs it. It ends running tasks
 * through SystemUtil, waits, measures how much available memory grew, and hands the results to the
 * UI thread. It does nothing unless activity.progressDialog is set, and it records the cleaning
 * time in DialogActivity.lastCleanTime.
 */
package com.jallaren.antivirus.ui;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.taskmanager.DialogActivity;

class MemoryCleanTask implements Runnable {
	final SystemOptimizationActivity activity;

	MemoryCleanTask(SystemOptimizationActivity a)
	{
		activity = a;
	}
	
	public void run() {
		if (activity.progressDialog == null) {
			return;
		}
		
		activity.optimizing = true;
		long beforeCleanMemory = SystemUtil
				.getAvailMemory(activity.getApplicationContext());
		activity.showStatus(activity.getString(R.string.systemoptimizationactivity_scanning));
		int count = SystemUtil.killAllTasks(activity);
		try {
			// Gives the killed tasks 2.5 seconds before available memory is read again.
			Thread.sleep(2500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		long afterCleanMemory = SystemUtil
				.getAvailMemory(activity.getApplicationContext());
		// Freed memory in megabytes, reported as at least 1
		long cleanMemory = afterCleanMemory / 1048576L
				- beforeCleanMemory / 1048576L;
		// Each reading is truncated to whole MB before subtracting: 300 MB before and 350 MB after
		// gives 50, while no change or a drop gives 1.
		cleanMemory = cleanMemory > 0 ? cleanMemory : 1;
		String bStatus = activity.getString(R.string.systemoptimizationactivity_stopped,
				count, cleanMemory);
		activity.runOnUiThread(new TrafficStatusRunnable(this, afterCleanMemory, bStatus));
		activity.progressDialog.dismiss();
		// Long arithmetic runs before the float conversion, so the share truncates: 50 MB freed
		// with totalMemory 1073741824 gives 50·180·1048576/1073741824 = 8.
		float oldAngle = cleanMemory * 180L * 1024L * 1024L
				/ activity.totalMemory;
		activity.runOnUiThread(new TrafficUpdateRunnable(this, oldAngle));
		DialogActivity.lastCleanTime = System.currentTimeMillis();
	}
}
