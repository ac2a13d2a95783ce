package com.jallaren.antivirus.payment;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * Sends REQUEST_PURCHASE for one product. The Market answers with the buy page, which goes to the
 * purchase observer; an answer without one is reported at once as the purchase result.
 */
class RequestPurchaseTask extends BillingRequest
{
    final String productId;
    final String developerPayload;

    public RequestPurchaseTask(InAppBillingService billingService, String productId, String developerPayload)
    {
        super(billingService, -1);
        this.productId = productId;
        this.developerPayload = developerPayload;
    }

    @Override
    protected long sendRequest() throws RemoteException
    {
        Bundle request = buildRequestBundle("REQUEST_PURCHASE");
        request.putString("ITEM_ID", productId);

        if (developerPayload != null) {
            request.putString("DEVELOPER_PAYLOAD", developerPayload);
        }

        Bundle response = billingService.marketService.sendBillingRequest(request);

        if (response == null) {
            onResult(BillingResponseCode.RESULT_ERROR);
            return RequestIdDefaults.noRequestId;
        }

        onResponse("requestPurchase", response);

        PendingIntent pendingIntent = response.getParcelable("PURCHASE_INTENT");

        if (pendingIntent == null) {
            onResult(BillingResponseCode.fromCode(response.getInt("RESPONSE_CODE",
                    BillingResponseCode.RESULT_ERROR.ordinal())));
            return RequestIdDefaults.noRequestId;
        }

        billingService.dispatchPurchaseIntent(pendingIntent, new Intent());

        return response.getLong("REQUEST_ID", RequestIdDefaults.noRequestId);
    }

    @Override
    protected void onResult(BillingResponseCode response)
    {
        billingService.notifyResult(billingService, this, response);
    }
}
