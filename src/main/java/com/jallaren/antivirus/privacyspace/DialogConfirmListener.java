/*
 * Button handler that only asks PrivacySpaceActivity to show the cancel_message_listener_04a1
 * popup; it reads neither the dialog nor the button index.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;

class DialogConfirmListener implements DialogInterface.OnClickListener {
	final PrivacySpaceActivity activity;

	DialogConfirmListener(PrivacySpaceActivity controller) {
		activity = controller;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		activity.showPopup(R.string.cancel_message_listener_04a1);
	}
}
