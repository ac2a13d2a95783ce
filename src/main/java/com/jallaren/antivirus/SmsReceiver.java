/*
 * Receives SMS_RECEIVED broadcasts for SmsInterceptor and joins the message parts into one body.
 * It aborts the broadcast when any registered filter matches the sender and text.
 */
package com.jallaren.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

class SmsReceiver extends BroadcastReceiver {
	final SmsInterceptor owner;

	SmsReceiver(SmsInterceptor smsInterceptorImpl) {
		owner = smsInterceptorImpl;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		owner.receivedFlag = true;

		// With no filters nothing is parsed, though receivedFlag has already been set.
		if(owner.filters.size() == 0) {
			return;
		}

		Bundle extras = intent.getExtras();
		try {
			Object[] temp = (Object[])extras.get("pdus");
			SmsMessage[] message = new SmsMessage[temp.length];

			for(int i = 0; i < temp.length; i++)
			{
				message[i] = SmsMessage.createFromPdu((byte[]) temp[i]);
			}
			int length = message.length;
			String smsMessage = "";
			String phoneNumber = "";

			// Bodies of all parts are joined in order; the address kept is the last part's.
			for (int i = 0; i < length; i++) {
				SmsMessage underlying = message[i];
				phoneNumber = underlying.getDisplayOriginatingAddress();
				smsMessage += underlying.getDisplayMessageBody();
			}
			// Swallow the message when a filter claims it
			if(owner.matchesAnyFilter(phoneNumber, smsMessage)) {
				abortBroadcast();
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}

}
