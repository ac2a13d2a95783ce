package com.jallaren.antivirus.payment;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Start intent of a payment service. create picks the subclass, and so the service, for a payment
 * type (the reply's OperationType); the setters fill the extras that service reads, and
 * validateParams checks them before PaymentSession starts the service.
 */
public abstract class PaymentIntent extends Intent
{
    protected PaymentIntent(int paymentType, Context ctx)
    {
        super();
        putExtra("PaymentType", paymentType);
    }

    /**
     * 11/21/31/41 SMS charge, 12/22/32/42/61/62/63 WAP charge, 51/82 web payment centre, 81 Zong.
     * Any other type gives null.
     */
    public static PaymentIntent create(int paymentType, Context ctx)
    {
        switch (paymentType) {
        case 11:
        case 21:
        case 31:
        case 41:
            return new SmsIntent(paymentType, ctx);
        case 12:
        case 22:
        case 32:
        case 42:
        case 61:
        case 62:
        case 63:
            return new WapIntent(paymentType, ctx);
        case 51:
        case 82:
            return new WebIntent(paymentType, ctx);
        case 81:
            return new ZongIntent(paymentType, ctx);
        default:
            return null;
        }
    }

    protected abstract boolean validateParams() throws PaymentException;

    public boolean isValid() throws PaymentException
    {
        return validateParams();
    }

    public static String requireStringExtra(Intent intent, String name) throws PaymentException
    {
        String value = intent.getStringExtra(name);

        if (value == null) {
            throw new PaymentException("missing " + name);
        }

        return value;
    }

    public static boolean requireBooleanExtra(Intent intent, String name) throws PaymentException
    {
        Object value = (intent.getExtras() == null) ? null : intent.getExtras().get(name);

        if (!(value instanceof Boolean)) {
            throw new PaymentException("missing " + name);
        }

        return (Boolean) value;
    }

    public static int requireIntExtra(Intent intent, String name) throws PaymentException
    {
        Object value = (intent.getExtras() == null) ? null : intent.getExtras().get(name);

        if (!(value instanceof Integer)) {
            throw new PaymentException("missing " + name);
        }

        return (Integer) value;
    }

    // Shared by every payment type

    public void setCaption(String prompt)
    {
        putExtra("PaymentPrompt", prompt);
    }

    public void setReconfirmPrompt(String prompt)
    {
        putExtra("PaymentReConfirmPrompt", prompt);
    }

    // SMS charge

    public void setNumber(String number)
    {
        putExtra("SMSNumber", number);
    }

    public void setContent(String content)
    {
        putExtra("SMSContent", content);
    }

    public void setCount(int count)
    {
        putExtra("SMSCount", count);
    }

    public void setSendVisible(boolean visible)
    {
        putExtra("SMSSendVisible", visible);
    }

    public void setNeedReconfirm(boolean need)
    {
        putExtra("SMSNeedReConfirm", need);
    }

    public void setReceiveReconfirmVisible(boolean visible)
    {
        putExtra("SMSReceiveReconfirmVisible", visible);
    }

    public void setSendReconfirmVisible(boolean visible)
    {
        putExtra("SMSSendReconfirmVisible", visible);
    }

    public void setReconfirmWaitTime(int seconds)
    {
        putExtra("SMSReconfirmWaitTime", seconds);
    }

    /**
     * The number the reconfirm request comes from (ReconfirmNumber).
     */
    public void setDescription(String reconfirmNumber)
    {
        putExtra("SMSReconfirmNumber", reconfirmNumber);
    }

    public void setReconfirmMatch(String match)
    {
        putExtra("SMSReconfirmMatch", match);
    }

    public void setReconfirmContents(ArrayList<String> contents)
    {
        putStringArrayListExtra("SMSReconfirmContent", contents);
    }

    // WAP charge

    public void setUrl(String url)
    {
        putExtra("WAPURL", url);
    }

    /**
     * The request method of the first page, GET or POST (the WapCharge Type).
     */
    public void setSummary(String method)
    {
        putExtra("RequestMethod", method);
    }

    public void setDetail(String postData)
    {
        putExtra("WAPPostData", postData);
    }

    public void setTitle(String rule)
    {
        putExtra("WAPRule", rule);
    }

    public void setPackageName(String confirmMatch)
    {
        putExtra("WAPConfirmMatch", confirmMatch);
    }

    public void setSuccessSign(String successSign)
    {
        putExtra("WAPSuccessSign", successSign);
    }

    public void setOk(boolean clickVisible)
    {
        putExtra("WAPClickVisible", clickVisible);
    }

    public void setSuccess(boolean msgVisible)
    {
        putExtra("WAPMsgVisible", msgVisible);
    }

    /**
     * Internal arrives as a number; any value other than 0 means the pages are fetched through the
     * operator APN proxy.
     */
    public void setErrorMessage(int internal)
    {
        putExtra("WAPInternal", internal != 0);
    }

    public void setErrorCode(int count)
    {
        putExtra("WAPCount", count);
    }

    public void setTotal(int pageIndex)
    {
        putExtra("WAPPageIndex", pageIndex);
    }

    public void setRetryCount(int retryCount)
    {
        putExtra("WAPRetryCount", retryCount);
    }

    // Web payment centre

    public void setRawData(String centreUrl)
    {
        putExtra("PaymentCentreUrl", centreUrl);
    }

    // Zong

    public void setVersion(String url)
    {
        putExtra("ZongUrl", url);
    }

    public void setMd5(String appName)
    {
        putExtra("ZongAppNanme", appName);
    }

    public void setLanguage(String country)
    {
        putExtra("ZongCountry", country);
    }

    public void setCurrency(String currency)
    {
        putExtra("ZongCurrency", currency);
    }

    public void setPath(String customerKey)
    {
        putExtra("ZongCustomerKey", customerKey);
    }

    public void setToken(String transactionRef)
    {
        putExtra("ZongTransactionRef", transactionRef);
    }

    /**
     * Stores the price points as the five parallel arrays ZongProxyActivity reads.
     */
    public void setItems(List<PaymentItem> items)
    {
        int size = items.size();
        String[] keys = new String[size];
        float[] prices = new float[size];
        int[] quantities = new int[size];
        String[] descs = new String[size];
        String[] labels = new String[size];

        for (int i = 0; i < size; i++) {
            PaymentItem item = items.get(i);
            keys[i] = item.purchaseKey;
            prices[i] = item.exactPrice;
            quantities[i] = item.quantity;
            descs[i] = item.itemDesc;
            labels[i] = item.label;
        }

        putExtra("ZongPurchaseKey", keys);
        putExtra("ZongExactPrice", prices);
        putExtra("ZongQuantity", quantities);
        putExtra("ZongItemDesc", descs);
        putExtra("ZongLabel", labels);
    }
}
