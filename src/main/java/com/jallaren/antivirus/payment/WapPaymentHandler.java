package com.jallaren.antivirus.payment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Brings PaymentWorker's messages back to the main thread and into WapPayment.
 */
class WapPaymentHandler extends Handler
{
    private final WapPayment payment;

    WapPaymentHandler(WapPayment payment)
    {
        super(Looper.getMainLooper());
        this.payment = payment;
    }

    @Override
    public void handleMessage(Message msg)
    {
        payment.dispatchMessage(msg);
    }
}
