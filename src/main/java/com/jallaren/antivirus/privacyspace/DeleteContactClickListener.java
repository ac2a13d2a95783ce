package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

import com.jallaren.android.CallLogProvider;

class DeleteContactClickListener implements DialogInterface.OnClickListener {
	final PrivacySpaceActivity activity;

	DeleteContactClickListener(PrivacySpaceActivity controller) {
		activity = controller;
	}

	/**
	 * Dials the selected item's address and leaves the space. Any exception is swallowed, which
	 * also skips the exit.
	 */
	public void onClick(DialogInterface arg0, int arg1) {
		try {
			CallLogProvider.dialNumber(activity, activity.selectedItem.phone);
			ExitSpaceHandler.exitSpace();
		} catch (Exception e) {
		}
	}
}
