package com.jallaren.antivirus;

import android.view.View;

import com.jallaren.antivirus.ui.SystemOptimizationActivity;

class SystemOptimizationItem extends ListItem {
	
	private final ToolsPanel parent;

	SystemOptimizationItem(ToolsPanel toolsPanel, String name, int id, int tag) {
        super(name, id, tag);
        this.parent = toolsPanel;
    }

    @Override
    public void onClick(View v) {
        // Starts the screen built by newIntent directly; no event is reported or logged.
        parent.activity.startActivity(SystemOptimizationActivity.newIntent(parent.activity));
    }
}
