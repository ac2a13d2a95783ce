/*
 * A tools-panel list entry that, when its row is clicked, opens the autoboot manager with the
 * intent built by that activity's createIntent helper.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.packagemanager.PackageAutobootActivity;

class PackageAutobootItem extends ListItem {

    private final ToolsPanel parent;

    PackageAutobootItem(ToolsPanel toolsPanel, String name, int id, int tag) {
        super(name, id, tag);
        this.parent = toolsPanel;
    }

    @Override
    public void onClick(View v) {
        Intent intent = PackageAutobootActivity.createIntent(parent.activity);
        parent.activity.startActivity(intent);
    }
}
