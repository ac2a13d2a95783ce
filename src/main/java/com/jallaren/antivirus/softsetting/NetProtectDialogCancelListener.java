/*
 * Cancel handler for the network protection dialog. It has the owner's activity refresh its
 * checkboxes, so they again match the unchanged setting.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

class NetProtectDialogCancelListener implements DialogInterface.OnCancelListener {
	final NetProtectClickListener owner;
	
	NetProtectDialogCancelListener(NetProtectClickListener owner) {
		super();
		this.owner = owner;
	}

	public void onCancel(DialogInterface dialog) {
		owner.netProtectActivity.refreshCheckboxes();
	}
}
