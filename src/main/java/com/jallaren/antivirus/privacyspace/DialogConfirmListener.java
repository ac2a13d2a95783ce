package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {
	final PrivacySpaceActivity activity;

	DialogConfirmListener(PrivacySpaceActivity controller) {
		activity = controller;
	}

	/**
	 * Clicking shows the same popup as ConversationDialogClickListener.
	 */
	public void onClick(DialogInterface arg0, int arg1) {
		activity.showPopup(2131428513);
	}
}
