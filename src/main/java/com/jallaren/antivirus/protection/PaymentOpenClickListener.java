/*
 * Sends the same AppLauncher command as PaymentConfirmClickListener, with scene 117, but without
 * initializing protection time, and records EVENT_2507.
 */
package com.jallaren.antivirus.protection;

import android.view.View;

import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class PaymentOpenClickListener implements View.OnClickListener {
	final PaymentProtectionActivity activity;
    PaymentOpenClickListener(PaymentProtectionActivity activity) {
    	this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		AppLauncher.sendCommand9WithScene(activity, false, 117);
		EventCodes.reportEvent(EventCodes.EVENT_2507);

		AvLogWriter.writeLog(EventCodes.EVENT_2507);

	}
}
