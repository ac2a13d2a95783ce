package com.jallaren.antivirus.freestrategy;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {

	final ContactsToSendSMS contactsSms;

	FinishClickListener(ContactsToSendSMS sms) {
		contactsSms = sms;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		contactsSms.finish();
	}

}
