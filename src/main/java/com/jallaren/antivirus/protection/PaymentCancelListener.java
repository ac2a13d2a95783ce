/*
 * Records EVENT_1901 to both event reporting and AvLogWriter when the payment protection dialog is
 * cancelled, the same event that PaymentDialogClickListener records for its button.
 */
package com.jallaren.antivirus.protection;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class PaymentCancelListener implements DialogInterface.OnCancelListener {
	
	final PaymentProtectionActivity activity;
    PaymentCancelListener(PaymentProtectionActivity activity) {
    	this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
        EventCodes.reportEvent(EventCodes.EVENT_1901);
        AvLogWriter.writeLog(EventCodes.EVENT_1901);
	}
}
