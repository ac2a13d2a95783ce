/*
 * Dialog button handler that ignores which button was pressed and only records EVENT_1901 to event
 * reporting and AvLogWriter.
 */
package com.jallaren.antivirus.protection;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class PaymentDialogClickListener implements DialogInterface.OnClickListener {
	
	final PaymentProtectionActivity activity;
    PaymentDialogClickListener(PaymentProtectionActivity activity) {
    	this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		EventCodes.reportEvent(EventCodes.EVENT_1901);
		AvLogWriter.writeLog(EventCodes.EVENT_1901);
	}
}
