package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

class ConversationClearClickListener implements DialogInterface.OnClickListener {
	final PrivacyConversation conversation;

	ConversationClearClickListener(PrivacyConversation controller) {
		conversation = controller;
	}

	/**
	 * Clicking and cancelling both discard the draft and show the same popup.
	 */
	public void onClick(DialogInterface arg0, int arg1) {
		conversation.inputEdit.setText("");
		conversation.showPopup(2131428512);
	}
}
