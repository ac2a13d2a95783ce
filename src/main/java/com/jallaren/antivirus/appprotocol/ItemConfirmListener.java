package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;

class ItemConfirmListener implements DialogInterface.OnClickListener {

    final WaitingActivity activity;

    ItemConfirmListener(WaitingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // Drops the item just shown. When none remain, the monthly payment is closed and the
        // activity finishes. The list must be non-empty at the time of the click.
        activity.items.remove(0);

        if (activity.items.size() > 0) {
            activity.showFirstItem();
        } else {
            activity.closeMonthlyPayment();
            activity.finishActivity();
        }
    }

}
