/*
 * Dialog button handler that runs a new DeleteSmsTask on its conversation; the button index passed
 * in is ignored.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

class DeleteSmsClickListener implements DialogInterface.OnClickListener
{
	final PrivacyConversation conversation;

	DeleteSmsClickListener(PrivacyConversation conversation)
	{
		this.conversation = conversation;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int n2)
	{
		new DeleteSmsTask(this.conversation).execute(new Object[0]);
	}
}
