/*
 * Dialog button handler that refreshes the network protection checkboxes to their stored state,
 * then dismisses the dialog itself.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

class NetProtectDialogDismissListener implements DialogInterface.OnClickListener {
	final NetProtectClickListener owner;

	NetProtectDialogDismissListener(NetProtectClickListener owner) {
		super();
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) {
		owner.netProtectActivity.refreshCheckboxes();
		dialog.dismiss();
	}
}
