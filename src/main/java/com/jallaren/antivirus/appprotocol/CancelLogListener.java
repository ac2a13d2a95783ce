package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class CancelLogListener implements DialogInterface.OnCancelListener {

    final WaitingActivity activity;

    CancelLogListener(WaitingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ProtocolResponse info = activity.currentResult();

        // Only result codes 12 and 13 log the cancel event. Every code then cleans up, shows the
        // cancel toast and finishes.
        switch (info.resultCode) {
            case 12:
            case 13:
                AvLogWriter.writeLog(EventCodes.EVENT_1221);
                break;
        }
        activity.cleanup();
        activity.showToastById(R.string.cancle);
        activity.finishActivity();
    }

}
