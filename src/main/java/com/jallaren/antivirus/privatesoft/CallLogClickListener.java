/*
 * Handles a tap on the call log row of a PrivacyReport: it logs EVENT_1323 and opens VisitPrivacy
 * with "visit_call_log" as the right. The count passed is contactTotal, the READ_CONTACTS tally,
 * because VisitPrivacy also filters this right by READ_CONTACTS.
 */
package com.jallaren.antivirus.privatesoft;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class CallLogClickListener implements View.OnClickListener
{
	final PrivacyReport parentInstance;

	CallLogClickListener(PrivacyReport report)
	{
		parentInstance = report;
	}

	@Override
	public void onClick(View arg0)
	{
		AvLogWriter.writeLog(EventCodes.EVENT_1323);

		Intent intent = new Intent(parentInstance,VisitPrivacy.class);
		intent.putExtra("visit_right_num", parentInstance.contactTotal);
		intent.putExtra("right", "visit_call_log");
		parentInstance.startActivity(intent);
	}
}
