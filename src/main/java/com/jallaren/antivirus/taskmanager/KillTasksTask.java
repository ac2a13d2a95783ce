/*
 * Cleans a given list of apps behind a progress dialog through CacheCleanTask, overriding its
 * per-item hook so each item reported as cleaned is removed from TaskList's adapter and the list
 * is redrawn.
 */
package com.jallaren.antivirus.taskmanager;

import android.app.ProgressDialog;
import android.content.Context;

import com.jallaren.antivirus.settings.AppProcessInfo;
import com.jallaren.antivirus.ui.CacheCleanTask;

import java.util.ArrayList;

class KillTasksTask extends CacheCleanTask {
    final TaskList taskList;

    KillTasksTask(TaskList taskList, Context context, ArrayList cleanApps, ProgressDialog dialog) {
        super(context, cleanApps, dialog);
        this.taskList = taskList;
    }

    protected void onItemCleaned(AppProcessInfo item) {
        taskList.adapter.removeApp(item, true);
    }

}
