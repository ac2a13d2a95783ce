package com.jallaren.antivirus.payment;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

/**
 * Connects a payment screen to its payment service: status codes then go to the service through
 * the activity's handler.
 */
class PaymentServiceConnection implements ServiceConnection
{
    private final PaymentActivity activity;

    PaymentServiceConnection(PaymentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service)
    {
        if (service instanceof Handler.Callback) {
            activity.handler = new Handler((Handler.Callback) service);
        }

        activity.handleBinder(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name)
    {
        activity.handler = null;
    }
}
