package com.jallaren.antivirus.payment;

import android.content.Context;

/**
 * Intent that routes to ZongPayment. The key "ZongAppNanme" must be spelled the same here and in
 * ZongProxyActivity.
 */
public class ZongIntent extends PaymentIntent
{
    protected ZongIntent(int paymentType, Context ctx)
    {
        super(paymentType, ctx);
        setClass(ctx, ZongPayment.class);
        putExtra("com.jallaren.payment.action", "com.jallaren.payment.ZongPayment");
    }

    /* (non-Javadoc)
     * @see com.jallaren.antivirus.payment.PaymentIntent#validateParams()
     */
    @Override
    protected boolean validateParams() throws PaymentException
    {
        // Every listed extra must be present. The item arrays are not checked here.
        requireStringExtra(this, "ZongAppNanme");
        requireStringExtra(this, "ZongCountry");
        requireStringExtra(this, "ZongCurrency");
        requireStringExtra(this, "ZongCustomerKey");
        requireStringExtra(this, "ZongUrl");
        requireStringExtra(this, "ZongTransactionRef");

        return true;
    }
}
