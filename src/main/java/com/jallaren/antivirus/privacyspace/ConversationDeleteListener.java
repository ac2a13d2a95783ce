/*
 * Moves the conversation's selected message out of the private store: it writes the message into
 * the sent store's SMS provider under the conversation address, deletes it from messageStore by
 * id, then refreshes the list and shows a toast.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jallaren.antivirus.R;

class ConversationDeleteListener implements DialogInterface.OnClickListener
{
	final PrivacyConversation conversation;

	ConversationDeleteListener(PrivacyConversation conversation)
	{
		this.conversation = conversation;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int n2)
	{
		// unregisterListener and registerListener bracket the insert and delete, so both writes
		// happen while the listener is off; keep the move between them.
		PrivacySpaceManager.unregisterListener(this.conversation.appContext);
		this.conversation.sentStore.getSmsProvider().insertSms(this.conversation.address, this.conversation.selectedMessage.date, this.conversation.selectedMessage.body, this.conversation.selectedMessage.read, this.conversation.selectedMessage.type);
		this.conversation.messageStore.deleteSms(this.conversation.selectedMessage.id);
		PrivacySpaceManager.registerListener(this.conversation.appContext);
		this.conversation.refreshList();
		Toast.makeText(this.conversation.getApplicationContext(), R.string.conversation_delete_listener_0469, Toast.LENGTH_SHORT).show();
	}
}
