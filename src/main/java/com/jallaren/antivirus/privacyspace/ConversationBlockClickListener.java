/*
 * Deletes the conversation's selected message, then shows a toast and refreshes the list.
 * callOrSms picks the call: 2 deletes a call-log entry by id and 1 deletes an SMS by id. Any other
 * value deletes nothing, but the toast and refresh still happen.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jallaren.antivirus.R;

class ConversationBlockClickListener implements DialogInterface.OnClickListener {
	final PrivacyConversation conversation;

	ConversationBlockClickListener(PrivacyConversation controller) {
		conversation = controller;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		if (conversation.selectedMessage.callOrSms == 2) {
			conversation.messageStore
					.deleteCallLog(conversation.selectedMessage.id);
		} else if (conversation.selectedMessage.callOrSms == 1) {
			conversation.messageStore.deleteSms(conversation.selectedMessage.id);
		}

		Toast.makeText(conversation.getApplicationContext(),
				R.string.conversation_block_click_listener_0471, Toast.LENGTH_LONG).show();
		conversation.refreshList();
	}
}
