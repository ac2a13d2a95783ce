package com.jallaren.antivirus.appprotocol;

import android.os.Message;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.payment.MessageDispatchHandler;
import com.jallaren.antivirus.settings.AvLogWriter;

class PaymentResultHandler extends MessageDispatchHandler {

    final ProtocolController owner;

    PaymentResultHandler(ProtocolController owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected void dispatchMessage(int code, Message msg) {
        ProtocolResponse info = owner.getState();

        if (code == 207) {
            owner.sendResult(2, owner.context.getString(R.string.cancle));
        } else {
            info.offset = code;

            // The next command is threatCount when it is above 1, otherwise 15.
            if (info.threatCount > 1) {
                owner.nextCmd = info.threatCount;
            } else {
                owner.nextCmd = 15;
            }

            EventCodes.reportEvent(EventCodes.EVENT_1921);
            AvLogWriter.writeLog(EventCodes.EVENT_1921);
            owner.postTaskDelayed();
        }
    }

}
