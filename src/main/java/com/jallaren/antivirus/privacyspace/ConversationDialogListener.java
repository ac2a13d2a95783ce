/*
 * Dialog button handler that starts a new ConversationDialogHost task, which moves this
 * conversation's call logs out of the private store.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

class ConversationDialogListener implements DialogInterface.OnClickListener
{
	final PrivacyConversation conversation;

	ConversationDialogListener(PrivacyConversation conversation)
	{
		this.conversation = conversation;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int n2)
	{
		new ConversationDialogHost(this.conversation).execute(new Object[0]);
	}
}
