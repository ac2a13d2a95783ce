package com.jallaren.antivirus.payment;

import android.app.PendingIntent;
import android.content.Intent;

/**
 * Told about the steps of a Market purchase started through InAppBillingService.
 */
public interface BillingResultListener
{
    /**
     * The Market's buy page is ready to be shown.
     */
    void launchIntent(PendingIntent pendingIntent, Intent intent);

    /**
     * The Market's answer to a purchase request.
     */
    void onPurchaseResult(RequestPurchaseTask request, BillingResponseCode responseCode);

    /**
     * The state of a verified order changed.
     */
    void onPurchaseStateChange(PurchaseState state);
}
