package com.jallaren.antivirus.scan;

import android.view.View;

/**
 * The stop button ends the scan the same way as Back.
 */
class StopScanClickListener implements View.OnClickListener {
	final ScanActivity activity;

	StopScanClickListener(ScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishScan();
	}
}
