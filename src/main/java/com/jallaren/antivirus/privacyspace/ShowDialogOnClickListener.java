/*
 * Dialog button handler that opens PrivacySpaceActivity's managed dialog 3 from inside another
 * dialog.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

class ShowDialogOnClickListener implements DialogInterface.OnClickListener {
	final PrivacySpaceActivity activity;

	ShowDialogOnClickListener(PrivacySpaceActivity controller) {
		activity = controller;
	}

	public void onClick(DialogInterface dialog, int arg1) {
		activity.showDialog(3);
	}
}
