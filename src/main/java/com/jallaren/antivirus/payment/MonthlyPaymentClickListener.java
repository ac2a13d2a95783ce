package com.jallaren.antivirus.payment;

import android.view.View;

import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.appprotocol.KeyValue;

/**
 * A tap on one plan of the monthly menu: the plan id becomes SelectedCharges of the shared
 * request state, which the follow-up command (NextStepCmd-YES) sends without clearing it.
 */
class MonthlyPaymentClickListener implements View.OnClickListener
{
    private final MonthlyPaymentActivity activity;
    private final KeyValue option;

    MonthlyPaymentClickListener(MonthlyPaymentActivity activity, KeyValue option)
    {
        this.activity = activity;
        this.option = option;
    }

    @Override
    public void onClick(View v)
    {
        activity.paymentInfo.prefix = option.key;
        AppLauncher.startCommandWithScene(activity.nextCmdYes, activity, false, activity.clientScene);

        if (activity.needFinish) {
            activity.finish();
        }
    }
}
