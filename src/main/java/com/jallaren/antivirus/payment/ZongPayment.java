package com.jallaren.antivirus.payment;

import android.content.Intent;

/**
 * Hands the payment intent to ZongProxyActivity. FLAG_ACTIVITY_NEW_TASK is needed when starting
 * from the service's own context.
 */
public class ZongPayment extends PaymentService
{
    /**
     * @see com.jallaren.antivirus.payment.PaymentService#startPayment(android.content.Intent)
     */
    @Override
    protected void startPayment(Intent intent)
    {
        intent.setClass(this, ZongProxyActivity.class);

        if (callerActivity != null) {
            callerActivity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }
}
