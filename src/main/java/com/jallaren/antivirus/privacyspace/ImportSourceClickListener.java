/*
 * Handles a choice from a list of import sources. It first removes managed dialog 3 and logs the
 * position. For positions 0 to 2 (contacts, call log, SMS), it either calls showTitleDialog when
 * that source's count is 0 or opens ImportPrivateContact with a from_where code. Position 3 opens
 * NewPrivateContact with new_or_edit 1.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;
import android.content.Intent;

import com.jallaren.android.CallLogProvider;
import com.jallaren.android.ContactsHelper;
import com.jallaren.android.SmsProvider;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.log.EventCodes;

class ImportSourceClickListener implements DialogInterface.OnClickListener {
	final PrivacySpaceActivity activity;

	ImportSourceClickListener(PrivacySpaceActivity controller) {
		activity = controller;
	}

	public void onClick(DialogInterface dialog, int position) {
		ContactsHelper contactsHelper;
		contactsHelper = new ContactsHelper(activity);
		CallLogProvider callLogProvider;
		callLogProvider = new CallLogProvider(activity);
		SmsProvider smsProvider;
		smsProvider = SmsProvider.getInstance(activity);
		// removeDialog discards managed dialog 3, so the next showDialog(3), such as the ones the
		// ShowDialog listeners make, builds it again.
		activity.removeDialog(3);
		Intent intent = new Intent(activity, ImportPrivateContact.class);
		AvLogWriter.writeLog(EventCodes.PRIVACY_IMPORT_SOURCE, String.valueOf(position));
		switch (position) {
		case 0:
			if (contactsHelper.getContactCount() == 0) {
				// mode records the empty source's position before showTitleDialog runs; for
				// example, an empty call log stores 1.
				activity.mode = position;
				activity.showTitleDialog();
			} else {
				intent.putExtra("from_where", 3);
				// Only the contacts source is started for a result, with request code 23 and
				// from_where 3; the call log and SMS sources use from_where 1 and 2 without a
				// result.
				activity.startActivityForResult(intent, 23);
			}
			break;
		case 1:
			if (callLogProvider.getCallLogCount() == 0) {
				activity.mode = position;
				activity.showTitleDialog();
			} else {
				intent.putExtra("from_where", 1);
				activity.startActivity(intent);						
			}
			break;
		case 2:
			if (smsProvider.getSmsCount() == 0) {
				activity.mode = position;
				activity.showTitleDialog();
			} else {
				intent.putExtra("from_where", 2);
				activity.startActivity(intent);
			}
			break;
		case 3:
			Intent newContactIntent = new Intent(activity, NewPrivateContact.class);
			newContactIntent.putExtra("new_or_edit", 1);
			activity.startActivity(newContactIntent);
			break;
		default:
			break;
		}
	}

}
