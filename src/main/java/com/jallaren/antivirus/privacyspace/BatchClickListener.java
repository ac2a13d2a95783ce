/*
 * Dialog click handler that starts a new BatchOperationTask for the conversation it was built
 * with, whichever button index arrives.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

class BatchClickListener implements DialogInterface.OnClickListener
{
	final PrivacyConversation conversation;

	BatchClickListener(PrivacyConversation conversation)
	{
		this.conversation = conversation;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int n2)
	{
		// A new task is made per click, since an AsyncTask instance can be executed only once.
		new BatchOperationTask(this.conversation).execute(new Object[0]);
	}
}
