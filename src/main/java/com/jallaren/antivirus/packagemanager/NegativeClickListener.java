/*
 * Dialog button listener whose onClick does nothing; an AlertDialog closes itself after any button
 * press.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {
	final PackageDeleteListener dialogHolder;
	
	NegativeClickListener(PackageDeleteListener dialogHolder) {
		this.dialogHolder = dialogHolder;
	}

	@Override
	public void onClick(DialogInterface dialog,int which) {
	}
}
