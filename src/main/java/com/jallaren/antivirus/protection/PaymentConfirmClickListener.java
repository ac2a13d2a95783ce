/*
 * On the confirming dialog button, initializes the payment protection time and sends AppLauncher
 * command 9 with false and scene 117. It then records EVENT_1900 to event reporting and
 * AvLogWriter.
 */
package com.jallaren.antivirus.protection;

import android.content.DialogInterface;

import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class PaymentConfirmClickListener implements DialogInterface.OnClickListener {
	final PaymentProtectionActivity activity;
    PaymentConfirmClickListener(PaymentProtectionActivity activity) {
    	this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        CommonUtils.initPaymentProtectionTime(activity);
		AppLauncher.sendCommand9WithScene(activity, false, 117);
		EventCodes.reportEvent(EventCodes.EVENT_1900);
		AvLogWriter.writeLog(EventCodes.EVENT_1900);
	}
};
