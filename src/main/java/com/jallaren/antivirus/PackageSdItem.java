/*
 * A tools-panel list entry that opens the SD package screen built by its createIntent helper, then
 * reports and logs the click under one event code.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.packagemanager.PackageSDActivity;
import com.jallaren.antivirus.settings.AvLogWriter;

class PackageSdItem extends ListItem {

    private final ToolsPanel parent;

    PackageSdItem(ToolsPanel toolsPanel, String name, int id, int tag) {
        super(name, id, tag);
        this.parent = toolsPanel;
    }

    @Override
    public void onClick(View v) {
        Intent intent = PackageSDActivity.createIntent(parent.activity);
        parent.activity.startActivity(intent);
        EventCodes.reportEvent(EventCodes.EVENT_2800);
        AvLogWriter.writeLog(EventCodes.EVENT_2800);
    }
}
