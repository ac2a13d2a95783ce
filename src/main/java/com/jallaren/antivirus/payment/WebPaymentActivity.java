package com.jallaren.antivirus.payment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebView;

import com.jallaren.antivirus.R;

/**
 * Shows the PaymentCentreUrl page in a full-screen WebView.
 */
public class WebPaymentActivity extends PaymentActivity
{
    ProgressDialog progressDialog;
    String centreUrl;
    private WebView webView;

    @Override
    protected void handleBinder(IBinder binder)
    {
    }

    @Override
    protected void handleIntent(Intent intent)
    {
        // requestWindowFeature must run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        centreUrl = intent.getStringExtra("PaymentCentreUrl");

        webView = new WebView(this);
        webView.setClickable(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.loadUrl(centreUrl);
        webView.setWebViewClient(new PaymentWebClient(this));
        setContentView(webView);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
    }

    /**
     * Back steps through the page history. On the first page it finishes with 207 and still passes
     * the key to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:

            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            } else {
                finishWithResult(207);
                break;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * The item ids match onPrepareOptionsMenu: 1 finishes with the current result code, and 2 goes
     * back or cancels when there is no history.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
        case 1:
            finishWithResult(getResultCode());
            break;

        case 2:

            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finishWithCancel();
            }

            break;
        }

        return true;
    }

    /**
     * The menu is rebuilt each time it opens, so the back item appears only when there is page
     * history.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        menu.clear();

        if (webView.canGoBack()) {
            menu.add(0, 2, 0, R.string.payment_preview);
        }

        menu.add(0, 1, 0, R.string.payment_cancel);

        return true;
    }
}
