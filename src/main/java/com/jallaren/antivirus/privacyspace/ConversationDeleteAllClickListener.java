package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

import com.jallaren.android.CallLogProvider;

class ConversationDeleteAllClickListener implements DialogInterface.OnClickListener {
	final PrivacyConversation conversation;

	ConversationDeleteAllClickListener(PrivacyConversation controller) {
		conversation = controller;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		// Any exception is swallowed, so if dialing throws, exitSpace is skipped and nothing is
		// shown.
		try {
			CallLogProvider.dialNumber(conversation.appContext,conversation.address);
			ExitSpaceHandler.exitSpace();
		} catch (Exception e) {
		}
	}
}
