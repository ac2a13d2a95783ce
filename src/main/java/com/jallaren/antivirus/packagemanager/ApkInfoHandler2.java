/*
 * Routes messages on the thread whose looper it was built on. Messages with what equal to 1 go to
 * the activity's updateCacheSize, and every other code is dropped.
 */
package com.jallaren.antivirus.packagemanager;

import android.os.Handler;
import android.os.Message;

class ApkInfoHandler2 extends Handler {
	final ApkInfoActivity activity;

	ApkInfoHandler2(ApkInfoActivity apkInfoActivity) {
		activity = apkInfoActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.updateCacheSize(msg);
			break;
		default:
			break;
		}
	}
}
