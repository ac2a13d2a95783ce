/*
 * Handles the scan shortcut. It shows the clean_report_no_clean toast when there are no killable
 * tasks or a clean ran within the last 10 seconds; otherwise it starts the panel's scan. Event
 * 2609 is logged on every click, whichever branch runs.
 */
package com.jallaren.antivirus.securityreport;

import android.view.View;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.taskmanager.DialogActivity;

class ScanShortcutClickListener implements View.OnClickListener {
	final SecurityReportPanel owner;
	
	ScanShortcutClickListener(SecurityReportPanel o) {
		owner = o;
	}
	
	public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (SystemUtil.getKillableTasks(owner.appContext).size() == 0) {
            Toast.makeText(owner.appContext, R.string.clean_report_no_clean, Toast.LENGTH_SHORT)
                    .show();
        } else if (currentTime >= DialogActivity.lastCleanTime
                && currentTime - DialogActivity.lastCleanTime <= 1000 * 10) {
            Toast.makeText(owner.appContext, R.string.clean_report_no_clean, Toast.LENGTH_SHORT)
                    .show();
        } else {
            owner.startScan();
        }
        AvLogWriter.writeLog(EventCodes.EVENT_2609);
    }

}
