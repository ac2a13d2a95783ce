/*
 * Refreshes the current section only while the statistics layout is visible. It then posts the
 * panel's hideRunnable again after 10,000 ms, provided hideHandler exists.
 */
package com.jallaren.antivirus.securityreport;

import android.view.View;

class RefreshRunnable implements Runnable {
	final SecurityReportPanel	activity;

	RefreshRunnable(SecurityReportPanel activity) {
		this.activity = activity;
	}

	public void run() {
		if (activity.statisticsLayout.getVisibility() == View.VISIBLE) {
			activity.refreshCurrentSection();
			if (activity.hideHandler != null) {
				activity.hideHandler.postDelayed(activity.hideRunnable, 10000l);
			}
		}
	}
}
