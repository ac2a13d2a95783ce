/*
 * Dialog confirm action. It shows a cancelable please-wait dialog unless the field already holds
 * one, then runs ScanResultProcessor on a new thread.
 */
package com.jallaren.antivirus.scan;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.jallaren.antivirus.R;

class ScanResultScanClickListener implements DialogInterface.OnClickListener {
	final ScanResult activity;
	ScanResultScanClickListener(ScanResult owner) {
		this.activity = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.progressDialog == null) {
			activity.progressDialog = ProgressDialog.show(
					activity, activity.getString(R.string.please_wait), activity.getString(R.string.processing), true);
			activity.progressDialog.setCancelable(true);
		}
		Thread thread = new Thread(new ScanResultProcessor(this));
		thread.start();
		// The adapter is notified right away, while the background work may still be running.
		activity.adapter.notifyDataSetChanged();
	}
}
