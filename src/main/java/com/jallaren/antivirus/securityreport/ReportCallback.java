/*
 * Gives the model its Context and receives numbered report events from it, such as -1 when a scan
 * starts.
 */
package com.jallaren.antivirus.securityreport;

import android.content.Context;

public interface ReportCallback {
	public Context	getContext();
	public void		onReport(int what, String action);
}
