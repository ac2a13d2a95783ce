package com.jallaren.antivirus.payment;

import android.content.Context;

/**
 * Intent that routes to WapPayment and checks the extras that service needs.
 */
class WapIntent extends PaymentIntent
{
    protected WapIntent(int paymentType, Context ctx)
    {
        super(paymentType, ctx);
        setClass(ctx, WapPayment.class);
        putExtra("com.jallaren.payment.action", "com.jallaren.payment.WapPayment");
    }

    /**
     * @see com.jallaren.antivirus.payment.PaymentIntent#validateParams
     */
    @Override
    protected boolean validateParams() throws PaymentException
    {
        requireStringExtra(this, "WAPURL");
        requireStringExtra(this, "WAPSuccessSign");
        requireStringExtra(this, "WAPConfirmMatch");
        requireStringExtra(this, "WAPRule");

        String method = requireStringExtra(this, "RequestMethod");

        // "WAPPostData" is required only when RequestMethod is exactly "POST"; the check is
        // case-sensitive.
        if (method.equals("POST")) {
            requireStringExtra(this, "WAPPostData");
        }

        requireBooleanExtra(this, "WAPInternal");
        requireIntExtra(this, "WAPCount");
        requireIntExtra(this, "WAPPageIndex");

        return true;
    }
}
