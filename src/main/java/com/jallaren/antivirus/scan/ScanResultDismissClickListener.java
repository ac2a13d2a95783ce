/*
 * Only dismisses the dialog it is attached to. The stored activity is never used.
 */
package com.jallaren.antivirus.scan;

import android.content.DialogInterface;

class ScanResultDismissClickListener implements android.content.DialogInterface.OnClickListener {
	final ScanResult activity;
	ScanResultDismissClickListener(ScanResult owner) {
		this.activity = owner;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
