package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

/**
 * Dialog button listener that shows the next dialog and logs the action.
 */
class ShowDialogClickListener implements DialogInterface.OnClickListener {
    final DelPrivateContacts owner;

    ShowDialogClickListener(DelPrivateContacts owner) {
        this.owner = owner;
    }

    /**
     * Shows dialog 2 before logging the event. The which argument is ignored.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.owner.showDialog(2);
        AvLogWriter.writeLog(EventCodes.EVENT_1309);
    }

}
