/*
 * Makes the back control on the result screen show the delete confirmation through
 * ScanResult.showDeleteConfirm.
 */
package com.jallaren.antivirus.scan;

import android.view.View;

class ScanResultBackClickListener implements View.OnClickListener {
	final ScanResult activity;
	ScanResultBackClickListener(ScanResult owner) {
		this.activity = owner;
	}
	@Override
	public void onClick(View v) {
		activity.showDeleteConfirm();
	}
}
