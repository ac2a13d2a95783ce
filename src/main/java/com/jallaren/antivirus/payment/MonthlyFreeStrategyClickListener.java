package com.jallaren.antivirus.payment;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.freestrategy.FreeStrategyActivity;

/**
 * The free-strategy button of the monthly menu opens the free offers instead of a paid plan.
 */
class MonthlyFreeStrategyClickListener implements View.OnClickListener
{
    private final MonthlyPaymentActivity activity;

    MonthlyFreeStrategyClickListener(MonthlyPaymentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.startActivity(new Intent(activity, FreeStrategyActivity.class));

        if (activity.needFinish) {
            activity.finish();
        }
    }
}
