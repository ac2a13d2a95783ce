/*
 * Opens the SMS composer addressed to activity.selectedItem.phone with an empty body, then calls
 * ExitSpaceHandler.exitSpace.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

import com.jallaren.android.SmsProvider;

class ClearDataClickListener implements DialogInterface.OnClickListener {
	final PrivacySpaceActivity activity;

	ClearDataClickListener(PrivacySpaceActivity controller) {
		activity = controller;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		SmsProvider.openSmsComposer(activity.context, activity.selectedItem.phone, "");
		ExitSpaceHandler.exitSpace();
	}
}
