package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jallaren.android.CallLogProvider;

class DeleteContactClickListener implements DialogInterface.OnClickListener {
	final PrivacySpaceActivity activity;

	DeleteContactClickListener(PrivacySpaceActivity controller) {
		activity = controller;
	}

	/**
	 * Dials the selected item's address and leaves the space. A dialing error is shown to the
	 * user and the space is still left.
	 */
	public void onClick(DialogInterface arg0, int arg1) {
		try {
			CallLogProvider.dialNumber(activity, activity.selectedItem.phone);
		} catch (Exception e) {
			Toast.makeText(activity, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
		}
		ExitSpaceHandler.exitSpace();
	}
}
