package com.jallaren.antivirus.payment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

/**
 * Runs a WAP payment through PaymentWorker. handler is passed to every worker this service
 * creates.
 */
public class WapPayment extends PaymentService
{
    private Handler handler;
    protected Handler callbackHandler;
    private PaymentWorker worker;
    private boolean wapMsgVisible;

    public WapPayment()
    {
        handler = new WapPaymentHandler(this);
    }

    /**
     * For 1003 with WAPMsgVisible, PromptActivity is shown carrying status 1005 and cancel code
     * 207, and onWapMessage resumes the worker on 1005. Without the flag the worker proceeds at
     * once.
     */
    final void dispatchMessage(Message message)
    {
        switch (message.what) {
        case 1003:

            boolean prompt = requestIntent.getBooleanExtra("WAPMsgVisible", false);

            if (prompt) {
                Intent i = new Intent(this, SingleChargesActivity.class);

                i.setAction(requestIntent.getStringExtra("com.jallaren.payment.action"));
                i.putExtra("PaymentPrompt", (String) message.obj);
                i.putExtra("com.jallaren.payment.status", 1005);
                i.putExtra("com.jallaren.payment.cancel", 207);
                i.putExtra("PaymentType", requestIntent.getIntExtra("PaymentType", -404));
                i.putExtra("PaymentConfirmBtn", getString(2131427984));
                i.putExtra("PaymentCancelBtn", getString(2131427348));

                if (callerActivity != null) {
                    callerActivity.startActivity(i);
                } else {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            } else {
                worker.proceed();
            }

            break;

        // Any other code is a final result. The callback gets -100 once and is then cleared. With
        // a visible prompt the code is reported 100 higher, so 203 becomes 303.
        default:

            if (callbackHandler != null) {
                try {
                    callbackHandler.sendEmptyMessage(-100);
                } catch (Exception e) {
                }

                callbackHandler = null;
            }

            prompt = requestIntent.getBooleanExtra("WAPMsgVisible", false);

            if (prompt) {
                reportResult(message.what + 100);
            } else {
                reportResult(message.what);
            }

            break;
        }
    }

    @Override
    protected void startPayment(Intent intent)
    {
        // Messages count as visible if the flag is set or either prompt extra is non-empty. A
        // failed requireStringExtra is treated as an absent prompt.
        wapMsgVisible = intent.getBooleanExtra("WAPMsgVisible", false);

        try {
            wapMsgVisible |= PaymentIntent.requireStringExtra(intent, "PaymentPrompt").length() > 0;
        } catch (Exception e) {
        }

        try {
            wapMsgVisible |= PaymentIntent.requireStringExtra(intent, "PaymentReConfirmPrompt").length() > 0;
        } catch (Exception e) {
        }

        // With visible messages, ProgressActivity starts first and the worker starts only when
        // 1004 arrives. Without them, the worker starts here.
        if (wapMsgVisible) {
            Intent i = getPaymentIntent();

            i.setClass(this, ProgressActivity.class);

            if (callerActivity != null) {
                callerActivity.startActivity(i);
            } else {
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            }
        } else {
            worker = new PaymentWorker(this, intent, handler);
            worker.start();
        }
    }

    @Override
    protected boolean onWapMessage(Message message)
    {
        // 1001 shows the reconfirm prompt if there is one, otherwise it starts the payment. 1002
        // starts it after the reconfirm, 1005 resumes the worker, and 1004 starts a worker that
        // reports to the given callback.
        switch (message.what) {
        case 1001:

            String str = requestIntent.getStringExtra("PaymentReConfirmPrompt");

            if ((str != null) && (str.length() > 0)) {
                showPrompt(str, 1002);
            } else {
                startPayment(getPaymentIntent());
            }

            break;

        case 1002:
            startPayment(getPaymentIntent());
            break;

        case 1005:
            worker.proceed();
            break;

        case 1004:
            callbackHandler = new Handler((Handler.Callback) message.obj);
            worker = new PaymentWorker(this, requestIntent, handler);
            worker.start();

            break;

        default:

            if (callbackHandler != null) {
                try {
                    callbackHandler.sendEmptyMessage(-100);
                } catch (Exception e) {
                }

                callbackHandler = null;
            }

            // While a worker exists it is cancelled, and this path reports no result.
            if (worker != null) {
                worker.cancel();
                break;
            }

            boolean prompt = requestIntent.getBooleanExtra("WAPMsgVisible", false);

            // Only codes from 201 to 299 get the +100 offset here.
            if (prompt && (message.what > 200) && (message.what < 300)) {
                reportResult(message.what + 100);
            } else {
                reportResult(message.what);
            }

            break;
        }

        return false;
    }
}
