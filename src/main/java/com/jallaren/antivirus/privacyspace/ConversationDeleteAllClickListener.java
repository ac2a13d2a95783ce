/*
 * Dials conversation.address through CallLogProvider.dialNumber with the application context, then
 * calls ExitSpaceHandler.exitSpace whether or not dialing succeeded.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jallaren.android.CallLogProvider;

class ConversationDeleteAllClickListener implements DialogInterface.OnClickListener {
	final PrivacyConversation conversation;

	ConversationDeleteAllClickListener(PrivacyConversation controller) {
		conversation = controller;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		// If dialing throws, the error is shown and the space is still exited.
		try {
			CallLogProvider.dialNumber(conversation.appContext,conversation.address);
		} catch (Exception e) {
			// String.valueOf turns a null exception message into the text "null" rather than
			// passing null to makeText.
			Toast.makeText(conversation, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
		}
		ExitSpaceHandler.exitSpace();
	}
}
