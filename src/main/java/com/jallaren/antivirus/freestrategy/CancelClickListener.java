package com.jallaren.antivirus.freestrategy;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	final ContactsToSendSMS contactsSms;

	CancelClickListener(ContactsToSendSMS sms) {
		contactsSms = sms;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
