package com.jallaren.antivirus.payment;

import android.content.Context;

/**
 * Intent that routes to WebPayment, which needs only the payment centre URL.
 */
class WebIntent extends PaymentIntent
{
    protected WebIntent(int paymentType, Context ctx)
    {
        super(paymentType, ctx);
        setClass(ctx, WebPayment.class);
        putExtra("com.jallaren.payment.action", "com.jallaren.payment.WebPayment");
    }

    @Override
    protected boolean validateParams() throws PaymentException
    {
        requireStringExtra(this, "PaymentCentreUrl");

        return true;
    }
}
