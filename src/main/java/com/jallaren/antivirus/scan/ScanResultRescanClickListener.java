/*
 * Passes the tap to ScanResult.confirmExit. No scan is started here.
 */
package com.jallaren.antivirus.scan;

import android.view.View;

class ScanResultRescanClickListener implements View.OnClickListener {
	final ScanResult activity;
	ScanResultRescanClickListener(ScanResult owner) {
		this.activity = owner;
	}
	@Override
	public void onClick(View v) {
		activity.confirmExit();
	}
}
