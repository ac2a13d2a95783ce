/*
 * Handler for the model's messages. Code 1000 runs startScan on this handler's thread, and every
 * other code is passed to the callback with a null action.
 */
package com.jallaren.antivirus.securityreport;

import android.os.Handler;
import android.os.Message;

class ReportHandler extends Handler {
	final SecurityReportModel model;

	ReportHandler(SecurityReportModel model) {
		super();
		this.model = model;
	}

	@Override
	public void handleMessage(Message msg) {
		if (1000 != msg.what) {
			model.callback.onReport(msg.what, null);
		} else {
			model.startScan();
		}
		super.handleMessage(msg);
	}
}
