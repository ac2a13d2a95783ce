/*
 * Negative-button handler for the row-tap kill dialog; it takes no action, leaving the dialog to
 * close.
 */
package com.jallaren.antivirus.taskmanager;

import android.content.DialogInterface;

class ItemClickCancelListener implements DialogInterface.OnClickListener {
    final TaskList taskList;

    ItemClickCancelListener(TaskList taskList) {
        this.taskList = taskList;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Cancel
    }
}
