package com.jallaren.antivirus.payment;

import android.view.View;

/**
 * Cancel button of the prompt screen: sends the screen's cancel code and closes it.
 */
class SingleChargesCancelListener implements View.OnClickListener
{
    private final SingleChargesActivity activity;

    SingleChargesCancelListener(SingleChargesActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finishWithCancel();
    }
}
