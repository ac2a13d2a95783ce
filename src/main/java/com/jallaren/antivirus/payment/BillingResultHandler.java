package com.jallaren.antivirus.payment;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

/**
 * Purchase observer of a screen that buys through the Market: it opens the buy page over the
 * screen and turns the outcome into payment codes for the screen's callback: 2001 bought, 207
 * cancelled, 1 failed.
 */
public class BillingResultHandler implements BillingResultListener
{
    private final Activity activity;
    private final MessageDispatchHandler callback;

    public BillingResultHandler(Activity activity, MessageDispatchHandler callback)
    {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void launchIntent(PendingIntent pendingIntent, Intent intent)
    {
        try {
            activity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            callback.sendEmptyMessage(1);
        }
    }

    /**
     * RESULT_OK means the buy page was accepted; the outcome then comes as a state change.
     */
    @Override
    public void onPurchaseResult(RequestPurchaseTask request, BillingResponseCode responseCode)
    {
        if (responseCode == BillingResponseCode.RESULT_OK) {
            return;
        }

        if (responseCode == BillingResponseCode.RESULT_USER_CANCELED) {
            callback.sendEmptyMessage(207);
        } else {
            callback.sendEmptyMessage(1);
        }
    }

    @Override
    public void onPurchaseStateChange(PurchaseState state)
    {
        switch (state) {
        case PURCHASED:
            callback.sendEmptyMessage(2001);
            break;
        case CANCELED:
            callback.sendEmptyMessage(207);
            break;
        default:
            callback.sendEmptyMessage(1);
            break;
        }
    }
}
