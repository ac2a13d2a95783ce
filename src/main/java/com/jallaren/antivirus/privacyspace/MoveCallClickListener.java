/*
 * Moves the conversation's selected call record back to threadStore's call-log provider, with the
 * conversation address as its number, then deletes it from messageStore, refreshes the list and
 * shows a toast. PrivacySpaceManager monitoring is stopped before the copy and started again as
 * the last step.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.Toast;

import com.jallaren.antivirus.R;

class MoveCallClickListener implements DialogInterface.OnClickListener
{
	final PrivacyConversation conversation;

	MoveCallClickListener(PrivacyConversation conversation)
	{
		this.conversation = conversation;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int n2)
	{
		// Stopped first so the insert and delete below happen while monitoring is off; keep
		// startMonitoring at the end.
		PrivacySpaceManager.stopMonitoring();
		ContentValues contentValues = new ContentValues();
		contentValues.put("date", this.conversation.selectedMessage.date);
		contentValues.put("number", this.conversation.address);
		contentValues.put("type", this.conversation.selectedMessage.type);
		contentValues.put("name", this.conversation.selectedMessage.name);
		contentValues.put("duration", this.conversation.selectedMessage.duration);
		this.conversation.threadStore.getCallLogProvider().insertCallLog(contentValues);
		this.conversation.messageStore.deleteCallLog(this.conversation.selectedMessage.id);
		this.conversation.refreshList();
		Toast.makeText(this.conversation.getApplicationContext(), R.string.conversation_delete_listener_0469, Toast.LENGTH_SHORT).show();
		PrivacySpaceManager.startMonitoring();
	}
}
