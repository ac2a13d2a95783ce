package com.jallaren.antivirus.payment;

import android.view.View;

/**
 * Confirm button of the prompt screen: sends the screen's status code and closes it.
 */
class SingleChargesConfirmListener implements View.OnClickListener
{
    private final SingleChargesActivity activity;

    SingleChargesConfirmListener(SingleChargesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finishWithStatus();
    }
}
