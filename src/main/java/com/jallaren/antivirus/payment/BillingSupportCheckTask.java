package com.jallaren.antivirus.payment;

import android.os.Bundle;
import android.os.RemoteException;

/**
 * Sends RESTORE_TRANSACTIONS with a fresh nonce, so the Market resends the signed data of the
 * orders already made on this account (handled as PURCHASE_STATE_CHANGED).
 */
class BillingSupportCheckTask extends BillingRequest
{
    long nonce;

    public BillingSupportCheckTask(InAppBillingService billingService)
    {
        super(billingService, -1);
    }

    @Override
    protected long sendRequest() throws RemoteException
    {
        nonce = NonceManager.generateNonce();

        Bundle request = buildRequestBundle("RESTORE_TRANSACTIONS");
        request.putLong("NONCE", nonce);

        Bundle response = billingService.marketService.sendBillingRequest(request);

        if (response == null) {
            NonceManager.removeNonce(nonce);
            return RequestIdDefaults.noRequestId;
        }

        onResponse("restoreTransactions", response);

        return response.getLong("REQUEST_ID", RequestIdDefaults.noRequestId);
    }

    @Override
    protected void onRemoteError(RemoteException e)
    {
        super.onRemoteError(e);
        NonceManager.removeNonce(nonce);
    }
}
