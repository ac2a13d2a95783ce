package com.jallaren.antivirus.appprotocol;

import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.R;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

/**
 * Handles worker messages for WaitingActivity. Messages that arrive while the activity is not
 * visible are dropped entirely, timeouts included.
 */
class WaitingHandler extends Handler {

    final WaitingActivity activity;

    WaitingHandler(WaitingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (!activity.isVisible) {
            return;
        }

        switch (msg.what) {
            case 39:
                activity.updateProgress(msg.arg1, msg.arg2);
                break;
            case 3001:
                ProtocolResponse info = activity.currentResult();

                switch (info.resultCode) {
                    case 15:
                        // Result 15 waits again after each timeout while retryCount is positive,
                        // then finishes. For example, retryCount 2 allows two more waits.
                        if (activity.retryCount > 0) {
                            activity.retryCount--;
                            activity.postTimeout();
                            break;
                        }
                        activity.finishActivity();
                        break;
                    // Codes 12 and 13 only log the event. The activity stays open.
                    case 12:
                    case 13:
                        AvLogWriter.writeLog(EventCodes.EVENT_1220);
                        break;
                    case 23:
                        activity.showNotice();
                        break;
                    default:
                        activity.showToastById(R.string.NetworkTimeout);
                        activity.finishActivity();
                        break;
                }
                break;
            case 3000:
                activity.processResult();
                break;
            case 3002:
                activity.showSyncDialog();
                break;
            case 3003:
                int total, current = msg.arg1;

                total = msg.arg2;
                if (total <= 0) {
                    total = 1;
                }
                // Uses the same capped percentage as ProgressMessageHandler. For example, 45 of 60
                // shows 75%.
                current = (current * 100) / total;
                if (current > 100) {
                    current = 100;
                }
                activity.setProgressMessage(activity.getString(R.string.upgrading) + current + "%");
                activity.setProgressValue(current);
                break;
            case 3004:
            case 3005:
                if (msg.what == 3004) {
                    AvLogWriter.writeLog(EventCodes.EVENT_1219);
                } else {
                    AvLogWriter.writeLog(EventCodes.EVENT_1220);
                }
                activity.dismissSyncDialog();
                activity.processResult();
                break;
            case 3006:
                // The progress dialog is dismissed and cleared before SMS registration begins, so
                // it does not stay on screen over it.
                if (activity.progressDialog != null) {
                    activity.progressDialog.dismiss();
                    activity.progressDialog = null;
                }
                SmsRegisterManager.getInstance(activity).register(activity,
                        activity.billingListener);
                break;
            case 3007:
                // Resets the registration manager before finishing.
                SmsRegisterManager.getInstance(activity).reset();
                activity.finishActivity();
                break;
        }
        super.handleMessage(msg);
    }

}
