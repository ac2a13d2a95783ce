package com.jallaren.antivirus.freestrategy;

import android.view.View;
import android.widget.LinearLayout;

import com.jallaren.antivirus.R;

class RemoveContactClickListener implements View.OnClickListener {

	final ContactsToSendSMS contactsSms;

	RemoveContactClickListener(ContactsToSendSMS sms) {
		contactsSms = sms;
	}

	@Override
	public void onClick(View v) {
		LinearLayout layout = (LinearLayout) contactsSms.findViewById(
				R.id.selected_contacts_list);
		layout.removeView(v);

		int index = v.getId();
		contactsSms.selectedNumbers.set(index, null);
		contactsSms.selectedNames.set(index, null);

		contactsSms.skippedCount++;
		contactsSms.updateSendButton();
	}

}
