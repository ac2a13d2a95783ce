/*
 * Confirm-button handler for the delete dialog built by ConfirmDeleteClickListener. It shows the
 * activity's progress dialog with the APK label, starts a DeleteApkTask, and writes an event log
 * entry that names the label.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.log.EventCodes;

class ConfirmClickListener2 implements DialogInterface.OnClickListener {

    /**
     * The APK info array from getApkInfo; element 0 is the label string used as the progress
     * message and the log text.
     */
    final Object[] args;

    final ConfirmDeleteClickListener parent;

    ConfirmClickListener2(ConfirmDeleteClickListener parent, Object[] args) {

        this.parent = parent;
        this.args = args;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        parent.activity.progressDialog.setTitle(R.string.backup_confirm_listener_0114);
        parent.activity.progressDialog.setMessage((String) args[0]);
        parent.activity.progressDialog.show();
        // The task is started only after the progress dialog is shown, so the task can dismiss
        // that dialog when it completes.
        new DeleteApkTask(parent.activity).execute(new Void[0]);

        AvLogWriter.writeLog(EventCodes.EVENT_2801, (String) args[0]);

    }
}
