package com.jallaren.antivirus.payment;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Sends GET_PURCHASE_INFORMATION for the given notification ids with a fresh nonce.
 */
class GetPurchaseInfoRequest extends BillingRequest
{
    long nonce;
    final String[] notifyIds;
    final InAppBillingService billingService2;

    public GetPurchaseInfoRequest(InAppBillingService paramInAppBillingService, int paramInt, String[] paramArrayOfString)
    {
        super(paramInAppBillingService, paramInt);
        this.billingService2 = paramInAppBillingService;
        notifyIds = paramArrayOfString;
    }

    @Override
    protected long sendRequest() throws RemoteException
    {
        // The nonce is kept in a field so onRemoteError can remove the same value.
        nonce = NonceManager.generateNonce();

        Bundle localBundle1 = buildRequestBundle("GET_PURCHASE_INFORMATION");
        localBundle1.putLong("NONCE", nonce);
        localBundle1.putStringArray("NOTIFY_IDS", notifyIds);

        Bundle localBundle2 = this.billingService2.marketService.sendBillingRequest(localBundle1);

        long l;

        // A null reply skips onResponse and yields noRequestId.
        if (localBundle2 != null) {
            onResponse("getPurchaseInformation", localBundle2);
            l = localBundle2.getLong("REQUEST_ID", RequestIdDefaults.noRequestId);
        } else {
            l = RequestIdDefaults.noRequestId;
        }

        return l;
    }

    /**
     * After a remote error the nonce is removed so it is not left registered.
     */
    @Override
    protected void onRemoteError(RemoteException e)
    {
        super.onRemoteError(e);
        NonceManager.removeNonce(nonce);
    }
}
