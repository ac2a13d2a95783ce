/*
 * Button handler that clears the typed text in inputEdit and then shows the
 * conversation_clear_cancel_listener_04a0 popup; cancelling the dialog does the same through
 * ConversationClearCancelListener.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;

class ConversationClearClickListener implements DialogInterface.OnClickListener {
	final PrivacyConversation conversation;

	ConversationClearClickListener(PrivacyConversation controller) {
		conversation = controller;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		conversation.inputEdit.setText("");
		conversation.showPopup(R.string.conversation_clear_cancel_listener_04a0);
	}
}
