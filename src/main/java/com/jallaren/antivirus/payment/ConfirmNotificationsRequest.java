package com.jallaren.antivirus.payment;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Sends CONFIRM_NOTIFICATIONS for the given notification ids. Unlike GetPurchaseInfoRequest, it
 * uses no nonce.
 */
class ConfirmNotificationsRequest extends BillingRequest
{
    final String[] notifyIds;
    final InAppBillingService billingService3;

    public ConfirmNotificationsRequest(InAppBillingService paramInAppBillingService, int paramInt, String[] paramArrayOfString)
    {
        super(paramInAppBillingService, paramInt);
        this.billingService3 = paramInAppBillingService;
        notifyIds = paramArrayOfString;
    }

    @Override
    protected long sendRequest() throws RemoteException
    {
        Bundle localBundle1 = buildRequestBundle("CONFIRM_NOTIFICATIONS");
        localBundle1.putStringArray("NOTIFY_IDS", notifyIds);

        Bundle localBundle2 = this.billingService3.marketService.sendBillingRequest(localBundle1);

        long l;

        // A null reply skips onResponse and yields noRequestId, which is -1.
        if (localBundle2 != null) {
            onResponse("confirmNotifications", localBundle2);
            l = localBundle2.getLong("REQUEST_ID", RequestIdDefaults.noRequestId);
        } else {
            l = RequestIdDefaults.noRequestId;
        }

        return l;
    }
}
