package com.jallaren.antivirus.payment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.jallaren.antivirus.SmsFilter;
import com.jallaren.antivirus.SmsInterceptor;

import java.util.ArrayList;

/**
 * SMS charge (payment types 11, 21, 31, 41): sends SMSContent to SMSNumber SMSCount times (at
 * least once). When a reconfirm is needed it then waits SMSReconfirmWaitTime seconds for an SMS
 * from SMSReconfirmNumber containing SMSReconfirmMatch and answers it with each SMSReconfirmContent,
 * after showing the reconfirm prompt when SMSSendReconfirmVisible is set (its confirm sends 1003).
 * Reports 11 when the charge SMS went out (and was reconfirmed), 12 when sending failed or the
 * reconfirm request never came, 207 when the user cancelled.
 */
public class SmsPayment extends PaymentService implements SmsFilter
{
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeout = new ReconfirmTimeout(this);
    private boolean waiting;
    private String reconfirmAddress;

    @Override
    protected boolean showsPrompt(Intent intent)
    {
        return super.showsPrompt(intent) && intent.getBooleanExtra("SMSSendVisible", false);
    }

    @Override
    protected void startPayment(Intent intent)
    {
        String number = intent.getStringExtra("SMSNumber");
        String content = intent.getStringExtra("SMSContent");
        int count = Math.max(1, intent.getIntExtra("SMSCount", 1));

        for (int i = 0; i < count; i++) {
            if (!SmsInterceptor.sendMultipartSms(this, content, false, number)) {
                reportResult(12);
                return;
            }
        }

        if (intent.getBooleanExtra("SMSNeedReConfirm", false)) {
            waiting = true;
            SmsInterceptor.getInstance(this).addFilter(this);
            handler.postDelayed(timeout, intent.getIntExtra("SMSReconfirmWaitTime", 90) * 1000L);
        } else {
            reportResult(11);
        }
    }

    @Override
    protected boolean onWapMessage(Message message)
    {
        if (message.what == 1003) {
            sendReconfirm();
            return false;
        }

        return super.onWapMessage(message);
    }

    private void sendReconfirm()
    {
        ArrayList<String> contents = requestIntent.getStringArrayListExtra("SMSReconfirmContent");

        if (contents != null) {
            for (String content : contents) {
                if (TextUtils.isEmpty(content)) {
                    continue;
                }

                if (!SmsInterceptor.sendMultipartSms(this, content, false, reconfirmAddress)) {
                    reportResult(12);
                    return;
                }
            }
        }

        reportResult(11);
    }

    final void stopWaiting()
    {
        waiting = false;
        handler.removeCallbacks(timeout);
        SmsInterceptor.getInstance(this).removeFilter(this);
    }

    /**
     * Only incoming messages (the two-argument form) are watched.
     */
    @Override
    public boolean matches(long time, String address, String message)
    {
        return false;
    }

    /**
     * Takes the first SMS from the reconfirm number (any sender when none was given) whose text
     * contains the reconfirm match, and keeps it out of the inbox.
     */
    @Override
    public boolean matches(String address, String message)
    {
        if (!waiting || address == null || message == null) {
            return false;
        }

        String number = requestIntent.getStringExtra("SMSReconfirmNumber");
        String match = requestIntent.getStringExtra("SMSReconfirmMatch");

        if (!TextUtils.isEmpty(number) && !address.endsWith(number)) {
            return false;
        }

        if (!TextUtils.isEmpty(match) && !message.contains(match)) {
            return false;
        }

        stopWaiting();
        reconfirmAddress = address;

        String prompt = requestIntent.getStringExtra("PaymentReConfirmPrompt");

        if (requestIntent.getBooleanExtra("SMSSendReconfirmVisible", false) && !TextUtils.isEmpty(prompt)) {
            showPrompt(prompt, 1003);
        } else {
            sendReconfirm();
        }

        return true;
    }

    @Override
    public int getPriority()
    {
        return 90;
    }

    @Override
    public void onDestroy()
    {
        if (waiting) {
            stopWaiting();
        }

        super.onDestroy();
    }

    private static class ReconfirmTimeout implements Runnable
    {
        private final SmsPayment payment;

        ReconfirmTimeout(SmsPayment payment)
        {
            this.payment = payment;
        }

        @Override
        public void run()
        {
            payment.stopWaiting();
            payment.reportResult(12);
        }
    }
}
