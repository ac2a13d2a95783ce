package com.jallaren.antivirus.payment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;

import com.jallaren.antivirus.R;

/**
 * Shows a spinner while WapPayment walks the charge pages. Once bound it asks the service to start
 * the walk (1004, carrying this activity as the callback); the service's -100 closes it. Back
 * cancels the walk.
 */
public class ProgressActivity extends PaymentActivity implements Handler.Callback
{
    private ProgressDialog progressDialog;

    @Override
    protected void handleIntent(Intent intent)
    {
        String prompt = intent.getStringExtra("PaymentPrompt");

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(TextUtils.isEmpty(prompt) ? getString(R.string.please_wait) : Html.fromHtml(prompt));
        progressDialog.show();
    }

    @Override
    protected void handleBinder(IBinder binder)
    {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(1004, this));
        }
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        if (msg.what == -100) {
            finish();
            return true;
        }

        return false;
    }

    @Override
    protected void onDestroy()
    {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        super.onDestroy();
    }
}
