/*
 * Dialog click handler that ignores the button index and starts a new BatchOperationTask for its
 * conversation.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

class BatchClickListener2 implements DialogInterface.OnClickListener
{
	final PrivacyConversation conversation;

	BatchClickListener2(PrivacyConversation conversation)
	{
		this.conversation = conversation;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int n2)
	{
		// Each click builds a fresh task because an AsyncTask may run execute just once.
		new BatchOperationTask(this.conversation).execute(new Object[0]);
	}
}
