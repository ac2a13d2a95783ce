/*
 * Broadcast receiver that acts only while the panel is resumed and the action is the security
 * report update action. It redraws the virus, protection, statistics, backup, anti-lost and
 * summary views, then animates the score from lastScoreAngle to the current score with a duration
 * argument of 800.
 */
package com.jallaren.antivirus.securityreport;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UpdateReceiver extends BroadcastReceiver {
	final SecurityReportPanel	activity;

	UpdateReceiver(SecurityReportPanel activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.isResumed
				&& intent.getAction().equals("com.jallaren.antivirus.securityreport_update")) {
			activity.updateVirusSection();
			activity.updateProtectionSection();
			activity.updateStatisticsSection();
			activity.updateBackupView();
			activity.updateAntiLostView();
			activity.updateSummaryText();
			activity.animateScoreTo(activity.lastScoreAngle, activity.getScore(), 800);
		}
	}
}
