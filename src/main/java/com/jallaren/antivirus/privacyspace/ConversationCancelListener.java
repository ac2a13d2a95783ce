package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

class ConversationCancelListener implements DialogInterface.OnCancelListener {
	final PrivacyConversation conversation;

	ConversationCancelListener(PrivacyConversation controller) {
		conversation = controller;
	}

	/**
	 * Cancelling leads to the same popup as the click in ConversationDialogClickListener.
	 */
	public void onCancel(DialogInterface arg0) {
		conversation.showPopup(2131428513);
	}
}
