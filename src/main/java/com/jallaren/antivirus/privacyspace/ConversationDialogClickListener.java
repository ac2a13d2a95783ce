package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

class ConversationDialogClickListener implements DialogInterface.OnClickListener {
	final PrivacyConversation conversation;

	ConversationDialogClickListener(PrivacyConversation controller) {
		conversation = controller;
	}

	/**
	 * Clicking leads to the same popup as cancelling in ConversationCancelListener.
	 */
	public void onClick(DialogInterface arg0, int arg1) {
		conversation.showPopup(2131428513);
	}
}
