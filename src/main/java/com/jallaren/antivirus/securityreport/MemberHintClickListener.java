/*
 * Dialog click handler for the member hint. When the device has a network connection, it raises a
 * show count persisted in the security-report preferences. In every case it then sends launcher
 * command 9 with the stored hint type as the scene.
 */
package com.jallaren.antivirus.securityreport;

import android.content.DialogInterface;

import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.SecurityReportKey;
import com.jallaren.antivirus.settings.SystemUtil;

class MemberHintClickListener implements DialogInterface.OnClickListener {
	final SecurityReportPanel	activity;
	final int					hintType;

	MemberHintClickListener(SecurityReportPanel activity, int hintType) {
		this.activity = activity;
		this.hintType = hintType;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (SystemUtil.isNetworkConnected(activity.activity)) {
			PrefsWrapper pw = AppPrefs2.getInstance2(activity.activity).securityReportPrefs;
			// A missing count defaults to 1, so the first counted click stores 2 and each later
			// one adds one more.
			int count = pw.getInt(SecurityReportKey.security_report_show_member_hint_count, 1);
			count++;
			pw.setInt(SecurityReportKey.security_report_show_member_hint_count, count);
		}
		
		AppLauncher.sendCommand9WithScene(activity.activity, false, hintType);
	}
}
