/*
 * Serves the Cancel button of the financial protection dialog. It refreshes the activity's
 * checkboxes without toggling protection, then dismisses the dialog explicitly.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

class PromptNegativeListener implements DialogInterface.OnClickListener {
	PromptNegativeListener(NetProtectPromptClickListener promptClickListener) {
		this.promptClickListener = promptClickListener;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		promptClickListener.netProtectActivity.refreshCheckboxes();
		dialog.dismiss();
	}

	final NetProtectPromptClickListener promptClickListener;
}
