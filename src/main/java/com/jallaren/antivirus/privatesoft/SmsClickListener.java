/*
 * Handles a tap on the SMS row of a PrivacyReport: it logs EVENT_1324 and opens VisitPrivacy with
 * "visit_sms" as the right and smsTotal, the number of apps requesting READ_SMS, as
 * visit_right_num.
 */
package com.jallaren.antivirus.privatesoft;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class SmsClickListener implements View.OnClickListener
{
	final PrivacyReport parentInstance;

	SmsClickListener(PrivacyReport report)
	{
		parentInstance = report;
	}

	@Override
	public void onClick(View arg0)
	{
		AvLogWriter.writeLog(EventCodes.EVENT_1324);

		Intent intent = new Intent(parentInstance, VisitPrivacy.class);
		intent.putExtra("visit_right_num", parentInstance.smsTotal);
		intent.putExtra("right", "visit_sms");
		parentInstance.startActivity(intent);
	}
}
