package com.jallaren.antivirus.payment;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

/**
 * Base of the payment services started by PaymentSession. It keeps the start intent, shows the
 * payment prompt first when there is one (its confirm sends 1001), then runs startPayment. The
 * payment screens bind to the service and send their status codes through PaymentHandler;
 * reportResult hands the final code to the session's callback, ends the session and stops the
 * service.
 */
public abstract class PaymentService extends Service
{
    /**
     * The last start intent, kept so others can ask the service to stop (extra "destroy").
     */
    public static Intent serviceIntent;

    protected Intent requestIntent;
    protected Activity callerActivity;

    private final PaymentHandler binder = new PaymentHandler(this);
    private BroadcastReceiver statusReceiver;
    private boolean reported;

    protected abstract void startPayment(Intent intent);

    /**
     * Handles a status code sent by a payment screen. 1001 (prompt confirmed) starts the payment;
     * any other code is the final result. Returns false, as every code is consumed here.
     */
    protected boolean onWapMessage(Message message)
    {
        if (message.what == 1001) {
            startPayment(getPaymentIntent());
        } else {
            reportResult(message.what);
        }

        return false;
    }

    /**
     * Whether the payment prompt is shown for confirmation before startPayment.
     */
    protected boolean showsPrompt(Intent intent)
    {
        return !TextUtils.isEmpty(intent.getStringExtra("PaymentPrompt"));
    }

    final void handlePaymentMessage(Message message)
    {
        onWapMessage(message);
    }

    /**
     * A copy of the start intent, action included, for starting the next payment screen.
     */
    protected Intent getPaymentIntent()
    {
        return new Intent(requestIntent);
    }

    /**
     * Opens the prompt screen; its confirm button sends status, its cancel button 207.
     */
    protected void showPrompt(String prompt, int status)
    {
        Intent i = getPaymentIntent();

        i.setClass(this, SingleChargesActivity.class);
        i.putExtra("PaymentPrompt", prompt);
        i.putExtra("com.jallaren.payment.status", status);
        i.putExtra("com.jallaren.payment.cancel", 207);

        if (callerActivity != null) {
            callerActivity.startActivity(i);
        } else {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        }
    }

    /**
     * Sends code to the session's callback once, ends the session and stops the service.
     */
    protected void reportResult(int code)
    {
        if (reported) {
            return;
        }

        reported = true;

        String key = (requestIntent == null) ? null : requestIntent.getStringExtra("com.jallaren.payment.key");
        MessageDispatchHandler callback = PaymentSession.takeCallback(key);

        if (callback != null) {
            callback.sendMessage(callback.obtainMessage(code));
        }

        PaymentSession.clear();
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        return binder;
    }

    /**
     * A payment screen that lost its binding broadcasts its status instead (-404).
     */
    @Override
    public void onCreate()
    {
        super.onCreate();

        statusReceiver = new PaymentStatusReceiver(this);
        IntentFilter filter = new IntentFilter("com.jallaren.payment.status");

        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(statusReceiver, filter);
        }
    }

    @Override
    public void onDestroy()
    {
        unregisterReceiver(statusReceiver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent == null) {
            return START_NOT_STICKY;
        }

        // A start carrying "destroy" only ends the running session.
        if (intent.getBooleanExtra("destroy", false)) {
            PaymentSession.clear();
            stopSelf();
            return START_NOT_STICKY;
        }

        serviceIntent = new Intent(intent);
        requestIntent = intent;
        requestIntent.setAction(intent.getStringExtra("com.jallaren.payment.action"));
        callerActivity = PaymentSession.getActivity();
        reported = false;

        if (showsPrompt(intent)) {
            showPrompt(intent.getStringExtra("PaymentPrompt"), 1001);
        } else {
            startPayment(getPaymentIntent());
        }

        return START_NOT_STICKY;
    }

    private static class PaymentStatusReceiver extends BroadcastReceiver
    {
        private final PaymentService service;

        PaymentStatusReceiver(PaymentService service)
        {
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            service.reportResult(intent.getIntExtra("com.jallaren.payment.status", -404));
        }
    }
}
