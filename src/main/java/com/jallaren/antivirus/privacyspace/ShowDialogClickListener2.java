/*
 * Dismisses any popup held in popupHolder, then shows PrivacySpaceActivity's managed dialog 3.
 */
package com.jallaren.antivirus.privacyspace;

import android.view.View;

class ShowDialogClickListener2 implements View.OnClickListener {
	final PrivacySpaceActivity activity;

	ShowDialogClickListener2(PrivacySpaceActivity controller) {
		activity = controller;
	}

	public void onClick(View arg0) {
		if (activity.popupHolder != null) {
			activity.popupHolder.dismiss();
		}
		activity.showDialog(3);
	}
}
