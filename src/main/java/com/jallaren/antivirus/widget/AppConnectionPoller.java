/*
 * Polls every five seconds. Each run asks the native interface to refresh, reloads the activity's
 * data when that returns 1, then reposts itself on the activity's handler.
 */
package com.jallaren.antivirus.widget;

/**
 * Handler to check network connection data
 */
class AppConnectionPoller implements Runnable {
	final CurrentNetApp activity;
	
	AppConnectionPoller(CurrentNetApp activity) {
		this.activity = activity;
	}

	public void run() {
		int ret = this.activity.jniInterface.RefreshConnection();
		if (ret == 1) {
			this.activity.activity.refreshData();
		}
		this.activity.handler.postDelayed(this, 5 * 1000);
	}

}
