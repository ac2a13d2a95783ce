/*
 * Confirm handler for the network protection dialog. It calls the owner's activity to toggle web
 * blocking, and does nothing else.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

class NetProtectDialogConfirmListener implements DialogInterface.OnClickListener {
	final NetProtectClickListener owner;

	NetProtectDialogConfirmListener(NetProtectClickListener owner) {
		super();
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.netProtectActivity.toggleWebBlock();
	}
}
