package com.jallaren.antivirus.payment;

import android.content.Intent;

/**
 * Hands the payment intent to WebPaymentActivity. FLAG_ACTIVITY_NEW_TASK is needed when starting
 * from the service's own context.
 */
public class WebPayment extends PaymentService
{
    @Override
    protected void startPayment(Intent intent)
    {
        intent.setClass(this, WebPaymentActivity.class);

        if (callerActivity != null) {
            callerActivity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
