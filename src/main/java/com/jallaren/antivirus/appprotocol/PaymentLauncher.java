package com.jallaren.antivirus.appprotocol;

import android.app.Activity;
import android.content.Context;

import com.jallaren.antivirus.payment.MessageDispatchHandler;
import com.jallaren.antivirus.payment.PaymentIntent;
import com.jallaren.antivirus.payment.PaymentSession;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.SmsRegisterKey;

import java.util.ArrayList;

/**
 * Builds a PaymentIntent, either from a protocol response or from stored SMS register settings,
 * and hands it to PaymentSession with the given callback and activity.
 */
public class PaymentLauncher {

    private ProtocolResponse protocolState;
    private Context context;
    private Activity activity;
    private MessageDispatchHandler paymentCallback;

    /**
     * This constructor leaves protocolState null. Only startSmsRegister works on such an instance,
     * because startPayment reads protocolState.status.
     */
    public PaymentLauncher(Context ctx, MessageDispatchHandler callback, Activity act) {
        context = ctx;
        paymentCallback = callback;
        activity = act;
    }

    public PaymentLauncher(Context ctx, MessageDispatchHandler callback, ProtocolResponse result, Activity act) {
        context = ctx;
        paymentCallback = callback;
        protocolState = result;
        activity = act;
    }

    /**
     * Fills the field set used by status codes 11, 21, 31 and 41. The "secretcall" extra carries
     * the caller's flag through unchanged.
     */
    private boolean launchStandardPayment(boolean secretCall) {
        PaymentIntent intent = PaymentIntent.create(protocolState.status, context);

        intent.setCaption(protocolState.category);
        intent.setReconfirmPrompt(protocolState.source);
        intent.setNeedReconfirm(protocolState.isChanged);
        intent.setNumber(protocolState.number);
        intent.setReceiveReconfirmVisible(protocolState.isLocal);
        intent.setReconfirmContents((ArrayList) protocolState.appList);
        intent.setReconfirmMatch(protocolState.name);
        intent.setDescription(protocolState.description);

        // A zero or negative duration falls back to a wait of 90, the same default that
        // startSmsRegister uses.
        if (protocolState.duration > 0) {
            intent.setReconfirmWaitTime(protocolState.duration);
        } else {
            intent.setReconfirmWaitTime(90);
        }

        intent.setContent(protocolState.content);
        intent.setCount(protocolState.count);
        intent.setSendReconfirmVisible(protocolState.isRemote);
        intent.setSendVisible(protocolState.isFinished);
        intent.putExtra("secretcall", secretCall);
        return PaymentSession.start(context, paymentCallback, intent, activity);
    }

    /**
     * Fills the field set for status codes 12, 22, 32, 42 and 61 to 63. It shares only the caption
     * and prompt with the other launchers.
     */
    private boolean launchExtendedPayment(boolean secretCall) {
        PaymentIntent intent = PaymentIntent.create(protocolState.status, context);

        intent.setCaption(protocolState.category);
        intent.setReconfirmPrompt(protocolState.source);
        intent.setOk(protocolState.isOk);
        intent.setPackageName(protocolState.packageName);
        intent.setRetryCount(protocolState.retryCount);
        intent.setErrorCode(protocolState.errorCode);
        intent.setSuccess(protocolState.success);
        intent.setTotal(protocolState.total);
        intent.setDetail(protocolState.detail);
        intent.setSummary(protocolState.summary);
        intent.setTitle(protocolState.title);
        intent.setUrl(protocolState.url);
        intent.setSuccessSign(protocolState.successSign);
        intent.setErrorMessage(protocolState.errorMessage);
        intent.putExtra("secretcall", secretCall);
        return PaymentSession.start(context, paymentCallback, intent, activity);
    }

    /**
     * Code 81 needs at least one item. A null or empty list returns false without starting a
     * session.
     */
    private boolean launchMultiItemPayment(boolean secretCall) {
        if ((protocolState.items == null) || (protocolState.items.size() <= 0)) {
            return false;
        }

        PaymentIntent intent = PaymentIntent.create(protocolState.status, context);

        intent.setCaption(protocolState.category);
        intent.setReconfirmPrompt(protocolState.source);
        intent.setMd5(protocolState.md5);
        intent.setLanguage(protocolState.language);
        intent.setCurrency(protocolState.currency);
        intent.setPath(protocolState.path);
        intent.setItems(protocolState.items);
        intent.setToken(protocolState.token);
        intent.setVersion(protocolState.version);
        intent.putExtra("secretcall", secretCall);
        return PaymentSession.start(context, paymentCallback, intent, activity);
    }

    /**
     * Codes 51 and 82 carry only the caption, the prompt and the raw data.
     */
    private boolean launchSimplePayment(boolean secretCall) {
        PaymentIntent intent = PaymentIntent.create(protocolState.status, context);

        intent.setCaption(protocolState.category);
        intent.setReconfirmPrompt(protocolState.source);
        intent.setRawData(protocolState.rawData);
        intent.putExtra("secretcall", secretCall);
        return PaymentSession.start(context, paymentCallback, intent, activity);
    }

    /**
     * Always uses payment type 11 and reads every field from the guide preferences rather than
     * protocolState, so it works with either constructor. The caption is always empty.
     */
    public boolean startSmsRegister() {
        PaymentIntent intent = PaymentIntent.create(11, context);
        PrefsWrapper ps = AppPrefs2.getInstance2(context).guidePrefs;

        intent.setCaption("");
        intent.setReconfirmPrompt(ps.getString(SmsRegisterKey.sms_register_reconfirm_prompt));
        intent.setNumber(ps.getString(SmsRegisterKey.sms_register_number));
        intent.setContent(ps.getString(SmsRegisterKey.sms_register_content));
        intent.setCount(ps.getInt(SmsRegisterKey.sms_register_count));
        // The stored reconfirm content holds several entries separated by '*'
        String[] reconfirmTags = ps.getString(SmsRegisterKey.sms_register_reconfirm_content).split("\\*");
        // An empty stored string still gives one empty entry, because split returns the whole
        // input when no '*' is found.
        ArrayList<String> tags = new ArrayList<String>();

        for (String t : reconfirmTags) {
            tags.add(t);
        }

        intent.setReconfirmContents(tags);
        intent.setReconfirmMatch(ps.getString(SmsRegisterKey.sms_register_reconfirm_match));

        int duration = ps.getInt(SmsRegisterKey.sms_register_reconfirm_wait_time);

        // A zero or negative stored wait falls back to 90, as in launchStandardPayment.
        if (duration <= 0) {
            duration = 90;
        }

        intent.setReconfirmWaitTime(duration);
        intent.setReceiveReconfirmVisible(ps.getBoolean(SmsRegisterKey.sms_register_is_receive_reconfirm_visible).booleanValue());
        intent.setNeedReconfirm(ps.getBoolean(SmsRegisterKey.sms_register_is_need_reconfirm).booleanValue());
        intent.setSendReconfirmVisible(ps.getBoolean(SmsRegisterKey.sms_register_is_send_reconfirm_visible).booleanValue());
        intent.setSendVisible(ps.getBoolean(SmsRegisterKey.sms_register_is_send_visible).booleanValue());
        return PaymentSession.start(context, paymentCallback, intent, activity);
    }

    /**
     * Returns false for any status not listed below. Otherwise it returns whatever
     * PaymentSession.start reports.
     */
    public boolean startPayment(boolean secretCall) {
        boolean success;

        // The status code selects which set of payment fields is filled in
        switch (protocolState.status) {
            case 11:
            case 21:
            case 31:
            case 41:
                success = launchStandardPayment(secretCall);
                break;
            case 12:
            case 22:
            case 32:
            case 42:
            case 61:
            case 62:
            case 63:
                success = launchExtendedPayment(secretCall);
                break;
            case 51:
            case 82:
                success = launchSimplePayment(secretCall);
                break;
            case 81:
                success = launchMultiItemPayment(secretCall);
                break;
            default:
                success = false;
                break;
        }

        return success;
    }

}
