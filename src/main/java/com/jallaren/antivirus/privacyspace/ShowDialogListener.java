/*
 * View click handler that shows managed dialog 3 without dismissing popupHolder first.
 */
package com.jallaren.antivirus.privacyspace;

import android.view.View;

class ShowDialogListener implements View.OnClickListener {
	final PrivacySpaceActivity activity;

	ShowDialogListener(PrivacySpaceActivity controller) {
		activity = controller;
	}

	public void onClick(View arg0) {
		activity.showDialog(3);
	}
}
