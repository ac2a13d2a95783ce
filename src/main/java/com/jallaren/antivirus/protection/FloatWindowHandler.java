/*
 * Handler that turns messages whose what is 2001 into calls on the ProtectionFloatWindow singleton
 * built from the owner's context. arg1 picks the view: 1 shows the window in result mode, 3 the
 * web-block notice, 4 the financial-protection notice, and anything else the window in plain mode.
 * Other what values and null messages are ignored.
 */
package com.jallaren.antivirus.protection;

import android.os.Handler;
import android.os.Message;

class FloatWindowHandler extends Handler {
    final ScanWorkerHolder owner;

    FloatWindowHandler(ScanWorkerHolder owener) {
        this.owner = owener;
    }

    public void handleMessage(Message message) {
        if (message != null) {
            int what = message.what;
            if (what == 2001) {
                // From here on, what holds arg1.
                what = message.arg1;
                ProtectionFloatWindow floatWindow = ProtectionFloatWindow.getInstance(this.owner.context);
                if (what == 1) {
                    floatWindow.show(true);
                } else if (what == 3) {
                    floatWindow.showWebBlock();
                } else if (what == 4) {
                    floatWindow.showFinancialProtection();
                } else {
                    floatWindow.show(false);
                }
            }
        }
    }
}
