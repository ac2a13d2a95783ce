/*
 * One-shot receiver for a sent-SMS result: it sets the type of the message at the conversation's
 * lastInsertedId according to the result code, then unregisters itself from
 * MainService.appContext.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.services.MainService;

class SmsSentReceiver extends BroadcastReceiver {
	final PrivacyConversation privacyConversation;

	SmsSentReceiver(PrivacyConversation privacyConversation) {
		this.privacyConversation = privacyConversation;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		switch (this.getResultCode()) {
		// -1 is Activity.RESULT_OK; the message gets type 2, and the list is not refreshed.
		case -1: {
			ContentValues values = new ContentValues();
			values.put("type", 2);
			this.privacyConversation.messageStore.updateSms(
					this.privacyConversation.lastInsertedId,
					values);
			break;
		}
		// Result code 2 sets type 6 and refreshes the list.
		case 2: {
			ContentValues values = new ContentValues();
			values.put("type", 6);
			this.privacyConversation.messageStore.updateSms(
					this.privacyConversation.lastInsertedId,
					values);
			this.privacyConversation.refreshList();
			break;
		}
		// Every other result code sets type 5 and refreshes the list.
		default: {
			ContentValues values = new ContentValues();
			values.put("type", 5);
			this.privacyConversation.messageStore.updateSms(
					this.privacyConversation.lastInsertedId,
					values);
			this.privacyConversation.refreshList();
		}
		}
		// Runs on every path, so one registration handles a single result; unregisterReceiver
		// throws if the receiver was not registered on this context.
		MainService.appContext.unregisterReceiver(this);
	}
}
