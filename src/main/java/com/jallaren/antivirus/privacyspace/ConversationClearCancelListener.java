/*
 * On dialog cancel, empties the conversation's input field and then shows the
 * conversation_clear_cancel_listener_04a0 popup, the same steps ConversationClearClickListener
 * runs on a button click.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;

class ConversationClearCancelListener implements DialogInterface.OnCancelListener {
	final PrivacyConversation conversation;

	ConversationClearCancelListener(PrivacyConversation controller) {
		conversation = controller;
	}

	public void onCancel(DialogInterface arg0) {
		conversation.inputEdit.setText("");
		conversation.showPopup(R.string.conversation_clear_cancel_listener_04a0);
	}
}
