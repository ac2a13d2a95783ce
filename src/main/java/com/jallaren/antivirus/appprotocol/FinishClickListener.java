package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.UserInfoHelper;

class FinishClickListener implements DialogInterface.OnClickListener {

    final WaitingActivity activity;

    FinishClickListener(WaitingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // When advanceItems returns true, the click is consumed and nothing else runs.
        if (activity.advanceItems()) {
            return;
        }

        // The retry-to-buy dialog appears only when no payment has started, in register mode, with
        // result 13, for a non-member. Scene 116 is set before the dialog shows.
        if (!activity.paymentStarted && activity.registerMode
                && (activity.currentResult().resultCode == 13)
                && !UserInfoHelper.isMember(activity)) {
            activity.clientScene = 116;
            activity.showWebDialog(activity.getString(R.string.app4_notice),
                    activity.getString(R.string.app4_address),
                    activity.getString(R.string.IsRetryBuy),
                    activity.retryClickListener,
                    activity.getString(R.string.empty_argntv),
                    activity.cancelClickListener, true);
            return;
        }

        // Otherwise the monthly payment is closed before the activity finishes.
        activity.closeMonthlyPayment();
        activity.finishActivity();
    }

}
