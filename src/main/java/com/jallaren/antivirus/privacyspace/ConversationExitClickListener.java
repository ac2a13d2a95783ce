/*
 * Hands the typed text to the SMS composer for conversation.address, finishes the conversation
 * screen and then calls ExitSpaceHandler.exitSpace, in that order.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

import com.jallaren.android.SmsProvider;

class ConversationExitClickListener implements DialogInterface.OnClickListener {
	final PrivacyConversation conversation;

	ConversationExitClickListener(PrivacyConversation controller) {
		conversation = controller;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		SmsProvider.openSmsComposer(conversation.appContext, conversation.address,conversation.inputEdit.getText().toString());
		conversation.finish();
		
		ExitSpaceHandler.exitSpace();
	}
}
