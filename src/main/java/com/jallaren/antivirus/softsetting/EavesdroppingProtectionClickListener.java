/*
 * Dialog click handler that sends AppLauncher command 9 for the protection screen, with flag false
 * and scene 110, whatever button index arrives.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class EavesdroppingProtectionClickListener implements DialogInterface.OnClickListener {
    final EavesdroppingPhondProtection protection;

    EavesdroppingProtectionClickListener(EavesdroppingPhondProtection p) {
        protection = p;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppLauncher.sendCommand9WithScene(protection, false, 110);

        // The event is reported and written to the local log only after the command has been sent.
        EventCodes.reportEvent(EventCodes.EVENT_1900);
        AvLogWriter.writeLog(EventCodes.EVENT_1900);
    }
}
