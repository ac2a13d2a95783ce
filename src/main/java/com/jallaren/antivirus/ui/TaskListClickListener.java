package com.jallaren.antivirus.ui;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.taskmanager.TaskList;

/**
 * On click, builds the task list screen's intent through TaskList.createIntent and starts it,
 * without finishing the optimization activity.
 */
class TaskListClickListener implements View.OnClickListener {
    final SystemOptimizationActivity activity;

    TaskListClickListener(SystemOptimizationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = TaskList.createIntent(this.activity);
        this.activity.startActivity(intent);
    }
}
