/*
 * Click listener that calls showUninstallDialog on the ApkInfoActivity it was built with.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

	final ApkInfoActivity activity;
	
	RefreshClickListener(ApkInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.showUninstallDialog();
	}

}
