/*
 * Refreshes the activity's checkboxes when the financial protection dialog is cancelled, leaving
 * protection untoggled.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

class PromptCancelListener implements DialogInterface.OnCancelListener {
	PromptCancelListener(NetProtectPromptClickListener promptClickListener) {
		this.promptClickListener = promptClickListener;
	}

	public void onCancel(DialogInterface dialog) {
		promptClickListener.netProtectActivity.refreshCheckboxes();
	}

	final NetProtectPromptClickListener promptClickListener;
}
