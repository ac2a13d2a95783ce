package com.jallaren.antivirus.payment;

import android.content.Intent;
import android.os.IBinder;

import com.telnerix.android.engine.activities.ZongPaymentRequest;
import com.telnerix.android.engine.ui.ZongUI;

import java.util.Locale;

/**
 * Builds a ZongPaymentRequest from the extras, opens ZongUI for it, and maps the returned result
 * to a payment code.
 */
public class ZongProxyActivity extends PaymentActivity
{
    /**
     * @see com.jallaren.antivirus.payment.PaymentActivity#handleBinder(android.os.IBinder)
     */
    @Override
    protected void handleBinder(IBinder binder)
    {
    }

    /**
     * @see com.jallaren.antivirus.payment.PaymentActivity#handleIntent(android.content.Intent)
     */
    @Override
    protected void handleIntent(Intent intent)
    {
        ZongPaymentRequest request = new ZongPaymentRequest();
        com.telnerix.android.engine.a.a playSession = com.telnerix.android.engine.a.c.a().a(this);

        request.a(Boolean.valueOf(false));
        request.b(Boolean.valueOf(false));

        request.a(intent.getStringExtra("ZongAppNanme"));
        request.e(intent.getStringExtra("ZongCountry"));
        request.f(intent.getStringExtra("ZongCurrency"));
        request.b(intent.getStringExtra("ZongCustomerKey"));
        request.d(Locale.getDefault().getLanguage());
        request.h(playSession.h());
        request.g(playSession.a(playSession.g()));
        request.c(intent.getStringExtra("ZongUrl"));
        request.i(intent.getStringExtra("ZongTransactionRef"));

        // The five arrays are read in parallel by index. A null array, or one shorter than keys,
        // throws inside the loop and finishes with 12 before any UI opens.
        String[] keys = intent.getStringArrayExtra("ZongPurchaseKey");
        float[] prices = intent.getFloatArrayExtra("ZongExactPrice");
        int[] qtys = intent.getIntArrayExtra("ZongQuantity");
        String[] descs = intent.getStringArrayExtra("ZongItemDesc");
        String[] labels = intent.getStringArrayExtra("ZongLabel");

        try {
            for (int i = 0; i < keys.length; i++) {
                request.a(keys[i], prices[i], qtys[i], descs[i], labels[i]);
            }
        } catch (Exception e) {
            finishWithResult(12);

            return;
        }

        Intent zongIntent = new Intent(this, ZongUI.class);

        zongIntent.putExtra("com.telnerix.intent.Request", request);
        startActivityForResult(zongIntent, 1);
    }

    /**
     * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // RESULT_OK (-1) maps to 11, RESULT_CANCELED (0) or 2 maps to 207, and any other result
        // maps to 12.
        if (1 == requestCode) {
            if (-1 == resultCode) {
                finishWithResult(11);
            } else if ((0 == resultCode) || (2 == resultCode)) {
                finishWithResult(207);
            } else {
                finishWithResult(12);
            }
        }
    }
}
