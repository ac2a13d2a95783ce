package com.jallaren.antivirus.appprotocol;

import android.os.Message;
import android.text.TextUtils;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.payment.MessageDispatchHandler;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.DebugLog;
import com.jallaren.antivirus.settings.StringBoolSettings;

import java.util.List;

/**
 * Reacts to payment session codes for WaitingActivity and ignores them while the activity is not
 * visible. Codes that set isDone also close the monthly payment after their own action.
 */
class WaitingPaymentCallback extends MessageDispatchHandler {

    final WaitingActivity activity;

    WaitingPaymentCallback(WaitingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void dispatchMessage(int code, Message msg) {
        if (!activity.isVisible) {
            return;
        }

        ProtocolResponse info = activity.currentResult();
        boolean isDone = false;

        switch (code) {
            // Code 0 replaces the progress text and keeps the monthly payment open.
            case 0:
                activity.dismissProgress();
                activity.showProgress(activity.getString(R.string.obtain_param));
                isDone = false;
                break;
            case 2001:
                activity.finishActivity();
                isDone = true;
                break;
            case 6:
                DebugLog.logDebug("sssss", "检查已开始，延时30秒。");
                // For results 35 and 19 this code closes the payment without showing the waiting
                // message.
                if ((activity.currentResult().resultCode == 35)
                        || (activity.currentResult().resultCode == 19)) {
                    isDone = true;
                    break;
                }
                activity.showProgress(activity.getString(R.string.please_wait_for_prompt));
                isDone = false;
                break;
            case 7:
                activity.dismissProgress();
                activity.finishOnResume = true;
                // The list from the message replaces activity.items. finishOnResume is set before
                // the first item is shown.
                activity.items = (List) msg.obj;
                activity.showFirstItem();
                isDone = false;
                break;
            case 8:
                activity.finishActivity();
                isDone = true;
                break;
            case 208:
                isDone = true;
                break;
            case -300:
                activity.showToast(activity.getString(R.string.over_payment));
                activity.finishOnResume = true;
                activity.finishActivity();
                isDone = true;
                break;
            case 1:
                activity.showToast(activity.getString(R.string.payment_failed));
                activity.finishActivity();
                isDone = true;
                break;
            case -200:
                activity.finishOnResume = true;
                activity.finishActivity();
                isDone = true;
                break;
            case 207:
                activity.showToastById(R.string.cancle);
                activity.finishOnResume = true;
                activity.finishActivity();
                isDone = true;
                break;
            case -1:
                // -1 resets the offset and marks the response loaded. A positive safeCount prompts
                // with that value. Otherwise an upgrade prompt appears only when cloudId is above
                // the local version and pageSize is 11. Any other case shows the cancel toast and
                // finishes.
                info.offset = 0;
                info.loaded = true;
                if (info.safeCount > 0) {
                    activity.showPrompt(info.safeCount, null);
                } else {
                    boolean needUpgrade = (!TextUtils.isEmpty(info.cloudId))
                            && (info.cloudId.compareTo(StringBoolSettings.getStringSettingOr(activity,
                                    AppStartupKey.virusDBVer, "2012031601")) > 0)
                            && (info.pageSize == 11);

                    if (needUpgrade) {
                        activity.pendingText = info.cloudId;
                        activity.showPrompt(12, null);
                    } else {
                        activity.showToastById(R.string.cancle);
                        activity.finishActivity();
                    }
                }
                isDone = true;
                break;
            default:
                // Any other code is kept as the offset and starts a wait. The prompt is
                // threatCount when it is above 1, else 15. retryCount becomes ignoredCount minus
                // one; for example, ignoredCount 3 gives retryCount 2.
                info.offset = code;
                if (info.threatCount > 1) {
                    activity.unusedCounter = info.threatCount;
                } else {
                    activity.unusedCounter = 15;
                }
                EventCodes.reportEvent(EventCodes.EVENT_1921);
                AvLogWriter.writeLog(EventCodes.EVENT_1921);
                activity.retryCount = info.ignoredCount - 1;

                String text;

                // A counter of 15 shows a buy prompt, full or short depending on showFullPrompt.
                // Any other counter shows the verification text.
                if (activity.unusedCounter == 15) {
                    if (activity.showFullPrompt) {
                        text = activity.getString(R.string.isbuyprompt);
                    } else {
                        text = activity.getString(R.string.prompt);
                    }
                } else {
                    text = activity.getString(R.string.verification_link);
                }
                activity.showProgressWithTitle(text, activity.getString(R.string.please_wait));
                activity.postTimeout();
                isDone = true;
                break;
        }

        if (isDone) {
            activity.closeMonthlyPayment();
        }
    }

}
