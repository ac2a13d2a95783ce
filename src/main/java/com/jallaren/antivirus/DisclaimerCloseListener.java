/*
 * Closes the disclaimer activity without recording acceptance.
 */
package com.jallaren.antivirus;

import android.view.View;

class DisclaimerCloseListener implements View.OnClickListener {
	final Disclaimer activity;
	
	DisclaimerCloseListener(Disclaimer activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
