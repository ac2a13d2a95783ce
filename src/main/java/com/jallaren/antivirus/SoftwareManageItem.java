/*
 * A tools-panel list entry whose target depends on root: rooted devices get the software manager
 * with softwareActivityType 0, and other devices get the installed system packages screen. The
 * click is reported and logged after the screen has started.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.packagemanager.PackageInstalledActivity;
import com.jallaren.antivirus.packagemanager.SoftwareManageActivity;
import com.jallaren.antivirus.settings.AvLogWriter;

class SoftwareManageItem extends ListItem {
	
	private final ToolsPanel parent;

	SoftwareManageItem(ToolsPanel toolsPanel, String name, int id, int tag) {
        super(name, id, tag);
        this.parent = toolsPanel;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        if (CloudManager.isDeviceRooted()) {
            intent = SoftwareManageActivity.createIntent(parent.activity);
            // The value 0 sets this entry apart from PackageRomItem, which opens the same activity
            // with 1.
            intent.putExtra("softwareActivityType", 0);
        } else {
            intent = PackageInstalledActivity.buildSystemPackageIntent(parent.activity);
        }
        parent.activity.startActivity(intent);
        
        EventCodes.reportEvent(EventCodes.EVENT_2700);
        AvLogWriter.writeLog(EventCodes.EVENT_2700);
    }
}
