/*
 * Negative-button handler for the context-menu kill dialog; it takes no action, so the dialog
 * simply closes.
 */
package com.jallaren.antivirus.taskmanager;

import android.content.DialogInterface;

class ContextMenuCancelListener implements DialogInterface.OnClickListener{
    final TaskList taskList;

    ContextMenuCancelListener(TaskList taskList){
        this.taskList = taskList;
    }
    public void onClick(DialogInterface dialog, int which) {
    }
}
