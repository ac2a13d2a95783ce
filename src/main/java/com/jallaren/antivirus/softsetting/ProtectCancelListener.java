/*
 * Refreshes the activity's checkboxes when the account protection dialog is cancelled by back or
 * an outside touch, leaving protection untoggled.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

/** Restores the checkboxes when the shut-down dialog is cancelled */
class ProtectCancelListener implements DialogInterface.OnCancelListener {
	ProtectCancelListener(NetProtectButtonClickListener buttonClickListener) {
		this.buttonClickListener = buttonClickListener;
	}

	public void onCancel(DialogInterface dialog) {
		buttonClickListener.netProtectActivity.refreshCheckboxes();
	}

	final NetProtectButtonClickListener buttonClickListener;
}
