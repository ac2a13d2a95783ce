/*
 * Button handler that dismisses the dialog whose button was pressed and does nothing else.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final PrivacySpaceActivity activity;

	DismissDialogListener(PrivacySpaceActivity controller) {
		activity = controller;
	}

	public void onClick(DialogInterface dialog, int arg1) {
		dialog.dismiss();
	}
}
