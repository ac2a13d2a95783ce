/*
 * Forwards every message received on a Handler to the service's handlePaymentMessage and returns
 * false, so the Handler's own handleMessage still runs afterwards.
 */
package com.jallaren.antivirus.payment;

import android.os.Binder;
import android.os.Handler;
import android.os.Message;

public class PaymentHandler extends Binder implements Handler.Callback {
	final PaymentService service;

	public PaymentHandler(PaymentService service) {
		this.service = service;
	}

	@Override
	public boolean handleMessage(Message msg) {
		service.handlePaymentMessage(msg);
		return false;
	}
}
