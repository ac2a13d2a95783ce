/*
 * Serves the OK button of the financial protection dialog. It calls toggleFinancialProtection on
 * the activity, and that dialog is only offered while financialProtected is true.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

/** Disable payment protection */
class PromptPositiveListener implements DialogInterface.OnClickListener {
	PromptPositiveListener(NetProtectPromptClickListener promptClickListener) {
		this.promptClickListener = promptClickListener;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		promptClickListener.netProtectActivity.toggleFinancialProtection();
	}

	final NetProtectPromptClickListener promptClickListener;
}
