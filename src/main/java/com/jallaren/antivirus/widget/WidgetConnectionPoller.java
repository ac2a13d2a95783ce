/*
 * Polls every five seconds for the widget activity. Each run asks the native interface to refresh,
 * calls refreshConnection on the host activity when that returns 1, then reposts itself.
 */
package com.jallaren.antivirus.widget;

/**
 * Handler to check network connection data
 */
class WidgetConnectionPoller implements Runnable {
	final CurrentNetAppWidget activity;
	
	WidgetConnectionPoller(CurrentNetAppWidget activity) {
		this.activity = activity;
	}

	public void run() {
		int ret = activity.jni.RefreshConnection();
		if (ret == 1) {
			activity.hostActivity.refreshConnection();
		}
		activity.handler.postDelayed(this, 5 * 1000);
	}

}
