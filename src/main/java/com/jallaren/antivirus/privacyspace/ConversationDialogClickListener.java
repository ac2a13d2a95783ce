/*
 * Button handler that shows the cancel_message_listener_04a1 popup, the same popup
 * ConversationCancelListener shows when the dialog is cancelled instead.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;

class ConversationDialogClickListener implements DialogInterface.OnClickListener {
	final PrivacyConversation conversation;

	ConversationDialogClickListener(PrivacyConversation controller) {
		conversation = controller;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		conversation.showPopup(R.string.cancel_message_listener_04a1);
	}
}
