/*
 * A tools-panel list entry that shows an intro screen on first use and otherwise opens the
 * software manager with softwareActivityType 1.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.packagemanager.PackageROMFirstActivity;
import com.jallaren.antivirus.packagemanager.SoftwareManageActivity;

class PackageRomItem extends ListItem {
	
	private final ToolsPanel parent;

	PackageRomItem(ToolsPanel toolsPanel, String name, int id, int tag) {
        super(name, id, tag);
        this.parent = toolsPanel;
    }

    @Override
    public void onClick(View v) {
        if (PackageROMFirstActivity.isFirstUse(parent.activity)) {
            Intent intent = new Intent();
            intent.setClass(parent.activity, PackageROMFirstActivity.class);
            parent.activity.startActivity(intent);
        } else {
            Intent intent = SoftwareManageActivity.createIntent(parent.activity);
            // The value 1 sets this entry apart from SoftwareManageItem, which opens the same
            // activity with 0 on rooted devices.
            intent.putExtra("softwareActivityType", 1);
            parent.activity.startActivity(intent);
        }
    }
}
