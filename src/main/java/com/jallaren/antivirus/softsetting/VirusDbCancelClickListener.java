/*
 * Negative-button handler for the auto-update dialog shown by VirusDbUpdateClickListener. It
 * reports event 1901 and writes it to the local log, without changing any setting itself.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class VirusDbCancelClickListener implements DialogInterface.OnClickListener {
    final VirusDbUpdateClickListener owner;

    VirusDbCancelClickListener(VirusDbUpdateClickListener p) {
        owner = p;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EventCodes.reportEvent(EventCodes.EVENT_1901);
        AvLogWriter.writeLog(EventCodes.EVENT_1901);
    }
}
