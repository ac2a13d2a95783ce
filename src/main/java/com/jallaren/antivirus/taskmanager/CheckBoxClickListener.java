/*
 * Mirrors a row check box into its app's selected flag when the box is tapped, then has the host
 * TaskList recompute whether every selectable app is selected.
 */
package com.jallaren.antivirus.taskmanager;

import android.view.View;

import com.jallaren.antivirus.settings.AppProcessInfo;

class CheckBoxClickListener implements View.OnClickListener {
    final TaskAdapter adapter;
    final ViewHolder holder;
    final AppProcessInfo app;

    CheckBoxClickListener(TaskAdapter adapter, ViewHolder holder, AppProcessInfo app) {
        this.adapter = adapter;
        this.holder = holder;
        this.app = app;
    }

    public void onClick(View v) {
        if (holder.checkBox.isChecked()) {
            app.selected = true;
        } else {
            app.selected = false;
        }
        // The adapter's context is cast, so the adapter must have been built with a TaskList.
        TaskList taskList = (TaskList) adapter.context;
        taskList.updateSelectAll();
    }
}
