package com.jallaren.antivirus.payment;

import android.content.Context;

/**
 * Intent that routes to SmsPayment and checks the extras that service needs.
 */
class SmsIntent extends PaymentIntent
{
    protected SmsIntent(int paymentType, Context ctx)
    {
        super(paymentType, ctx);
        setClass(ctx, SmsPayment.class);
        putExtra("com.jallaren.payment.action", "com.jallaren.payment.SmsPayment");
    }

    @Override
    protected boolean validateParams() throws PaymentException
    {
        requireStringExtra(this, "SMSNumber");
        requireStringExtra(this, "SMSContent");
        requireIntExtra(this, "SMSCount");

        return true;
    }
}
