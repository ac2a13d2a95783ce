/*
 * Runs on the Timer's thread and dismisses the progress dialog that PrivacyReport showed; it never
 * reads the stored report.
 */
package com.jallaren.antivirus.privatesoft;

import java.util.TimerTask;

import com.jallaren.antivirus.common.DialogHelper;

class ReportTimerTask extends TimerTask
{
	final PrivacyReport parentInstance;

	ReportTimerTask(PrivacyReport report)
	{
		parentInstance = report;
	}

	@Override
	public void run()
	{
		DialogHelper.dismissProgress();
	}
}
