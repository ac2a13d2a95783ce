package com.jallaren.antivirus.appprotocol;

import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

/**
 * Turns worker messages into owner.sendResult calls on this handler's thread, mapping each message
 * code to a result code.
 */
class ProgressMessageHandler extends Handler {

    final ProtocolController owner;

    ProgressMessageHandler(ProtocolController owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 39:
                int maximum, sentValue;

                // A non-positive maximum becomes 1 so the division cannot fail. Unlike 3003, the
                // percentage is not capped: arg1 above arg2 reports more than 100.
                maximum = msg.arg2;
                if (maximum <= 0) {
                    maximum = 1;
                }
                sentValue = (msg.arg1 * 100) / maximum;
                owner.sendResult(4, String.valueOf(sentValue));
                break;
            case 40:
                owner.sendResult(5, null);
                break;
            case 3000:
                owner.handleResponse();
                break;
            case 3001:
                owner.sendResult(2, owner.context.getString(R.string.connect_timeout));

                ProtocolResponse info = owner.getState();

                if (info != null) {
                    switch (info.resultCode) {
                        case 12:
                        case 13:
                            AvLogWriter.writeLog(EventCodes.EVENT_1220);
                            break;
                    }
                }
                break;
            case 3002:
                owner.sendResult(8, null);
                break;
            case 3003:
                int total, current = msg.arg1;

                total = msg.arg2;
                if (total <= 0) {
                    total = 1;
                }
                // Example: arg1 30 and arg2 120 give 25. Any value above 100 is reported as 100.
                current = (current * 100) / total;
                if (current > 100) {
                    current = 100;
                }
                owner.sendResult(6, String.valueOf(current));
                break;
            // Both codes send result 7 and then handle the response. Only the logged event
            // differs.
            case 3004:
            case 3005:
                if (msg.what == 3004) {
                    AvLogWriter.writeLog(EventCodes.EVENT_1219);
                } else {
                    AvLogWriter.writeLog(EventCodes.EVENT_1220);
                }
                owner.sendResult(7, null);
                owner.handleResponse();
                break;
        }
        super.handleMessage(msg);
    }

}
