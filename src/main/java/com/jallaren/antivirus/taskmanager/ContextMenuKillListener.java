/*
 * Positive-button handler for the context-menu kill dialog: kills the chosen app's task, then
 * removes that app from the list adapter and redraws the list.
 */
package com.jallaren.antivirus.taskmanager;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.AppProcessInfo;
import com.jallaren.antivirus.settings.SystemUtil;

class ContextMenuKillListener implements DialogInterface.OnClickListener {
    final AppProcessInfo app;
    final TaskList taskList;

    ContextMenuKillListener(TaskList taskList, AppProcessInfo app) {
        this.taskList = taskList;
        this.app = app;
    }

    public void onClick(DialogInterface dialog, int which) {
        SystemUtil.killTask(taskList, app);
        taskList.adapter.removeApp(app, true);
    }
}
