/*
 * Ignore button: logs the choice by dialog id (event 1217 for 201 and 202, event 1118 with flag 1
 * for 100 and 101). It then closes the alert and sets the virus-check flag of the security report.
 */
package com.jallaren.antivirus.scan;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.SecurityReportKey;

/**
 * 弹出框 忽略按钮监听
 */
class MonitorVirusTipIgnoreListener implements DialogInterface.OnClickListener{
	final MonitorVirusTip tip;

	MonitorVirusTipIgnoreListener(MonitorVirusTip virusTip) {
		this.tip = virusTip;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (tip.dialogId==201||
				tip.dialogId==202){
			AvLogWriter.writeLog(EventCodes.EVENT_1217);
		}
		if (tip.dialogId==100||
				tip.dialogId==101){
			AvLogWriter.writeLog(EventCodes.EVENT_1118, "1", tip.virusInfo.packageName);
		}
		tip.finish();
		// finish only schedules the close, so this write still runs after it.
		AppPrefs2.getInstance2(tip).securityReportPrefs
				.setBoolean(SecurityReportKey.security_report_check_virus, true);
	}

}
