/*
 * When the dialog is cancelled, for example with the back key, asks the conversation to show the
 * popup for cancel_message_listener_04a1.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;

class ConversationCancelListener implements DialogInterface.OnCancelListener {
	final PrivacyConversation conversation;

	ConversationCancelListener(PrivacyConversation controller) {
		conversation = controller;
	}

	public void onCancel(DialogInterface arg0) {
		conversation.showPopup(R.string.cancel_message_listener_04a1);
	}
}
