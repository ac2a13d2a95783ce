/*
 * Button handler that shows PrivacySpaceActivity's conversation_clear_cancel_listener_04a0 popup,
 * the same action DialogCancelListener2 takes when the dialog is cancelled.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;

class DialogDismissClickListener implements DialogInterface.OnClickListener {
	final PrivacySpaceActivity activity;

	DialogDismissClickListener(PrivacySpaceActivity controller) {
		activity = controller;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		activity.showPopup(R.string.conversation_clear_cancel_listener_04a0);
	}
}
