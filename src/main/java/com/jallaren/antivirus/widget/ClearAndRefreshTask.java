/*
 * Specializes the app-clearing task for the CurrentNetApp activity. Each app reported as cleared
 * is removed from the activity's adapter with the refresh flag set, and then the activity's
 * adapter is refreshed.
 */
package com.jallaren.antivirus.widget;

import android.app.ProgressDialog;
import android.content.Context;

import com.jallaren.antivirus.settings.AppProcessInfo;

import java.util.ArrayList;

class ClearAndRefreshTask extends ClearAppsTask {

	final CurrentNetApp activity;
	
	ClearAndRefreshTask(CurrentNetApp activity, Context context,
			ArrayList apps, ProgressDialog progressDialog) {
		super(context, apps, progressDialog);
		this.activity = activity;
		
	}
	
	/**
	 *  Remove the cleared app from adapter then update the viewer
	 */
	@Override
	protected void onAppCleared(AppProcessInfo appProcessInfo) {
		this.activity.adapter.removeItem(appProcessInfo, true);
		this.activity.refreshAdapter();
	}
	
}
