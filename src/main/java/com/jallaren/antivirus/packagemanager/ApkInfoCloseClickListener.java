/*
 * A dialog click listener that keeps a reference to the owning activity but takes no action when
 * its button is pressed.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class ApkInfoCloseClickListener implements DialogInterface.OnClickListener {
	final ApkInfoActivity activity;

	ApkInfoCloseClickListener(ApkInfoActivity apkInfoActivity) {
		activity = apkInfoActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
	}
}
