package com.jallaren.antivirus.freestrategy;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refreshes the remaining-characters label while the message text is edited.
 */
class ContentTextWatcher implements TextWatcher {

	final ContactsToSendSMS contactsSms;

	ContentTextWatcher(ContactsToSendSMS sms) {
		contactsSms = sms;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		contactsSms.updateCounter();
	}

}
