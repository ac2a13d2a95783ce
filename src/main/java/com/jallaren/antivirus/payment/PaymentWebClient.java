package com.jallaren.antivirus.payment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the payment centre inside the WebView and shows the progress dialog while a page loads.
 * A page whose address carries a PaymentResult parameter sets the code the screen finishes with.
 */
class PaymentWebClient extends WebViewClient
{
    private final WebPaymentActivity activity;

    PaymentWebClient(WebPaymentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);

        if (activity.progressDialog != null && !activity.isFinishing()) {
            activity.progressDialog.show();
        }
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);

        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }

        if (url == null) {
            return;
        }

        String result = Uri.parse(url).getQueryParameter("PaymentResult");

        if (result != null) {
            try {
                activity.setResultCode(Integer.parseInt(result.trim()));
            } catch (NumberFormatException e) {
            }
        }
    }
}
