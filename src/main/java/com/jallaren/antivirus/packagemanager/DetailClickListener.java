/*
 * Click listener that opens the report of the ApkInfoActivity it was built with.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

class DetailClickListener implements View.OnClickListener {
	final ApkInfoActivity activity;
	
	DetailClickListener(ApkInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.openReport();
	}
}
