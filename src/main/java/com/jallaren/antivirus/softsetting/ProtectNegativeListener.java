/*
 * Serves the Cancel button of the account protection dialog. It refreshes the activity's
 * checkboxes without toggling protection, then dismisses the dialog explicitly.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

/** Dismiss the dialog asking to shut down protection */
class ProtectNegativeListener implements DialogInterface.OnClickListener {
	ProtectNegativeListener(NetProtectButtonClickListener buttonClickListener) {
		this.buttonClickListener = buttonClickListener;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		buttonClickListener.netProtectActivity.refreshCheckboxes();
		dialog.dismiss();
	}

	final NetProtectButtonClickListener buttonClickListener;
}
