/*
 * Dialog button handler that runs a new ConversationRefreshTask on its conversation, whichever
 * button index is passed in.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

class RefreshConfirmListener implements DialogInterface.OnClickListener
{
	final PrivacyConversation conversation;

	RefreshConfirmListener(PrivacyConversation conversation)
	{
		this.conversation = conversation;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int n2)
	{
		new ConversationRefreshTask(this.conversation).execute(new Object[0]);
	}
}
