/*
 * Runs on the handler's thread for any message. It closes an open progress dialog, clears the
 * field so a new dialog can be shown later, then refreshes the list.
 */
package com.jallaren.antivirus.scan;

import android.os.Handler;
import android.os.Message;

class ScanResultHandler extends Handler {
	final ScanResult activity;
	
	ScanResultHandler(ScanResult owner) {
		this.activity = owner;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (activity.progressDialog != null) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		activity.refreshList();
	}
}
