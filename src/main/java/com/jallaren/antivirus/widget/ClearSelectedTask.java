/*
 * Specializes the clearing task for the widget activity. Each app reported as cleared is removed
 * from that activity's NetAppAdapter through removeApp with the refresh flag set.
 */
package com.jallaren.antivirus.widget;

import android.app.ProgressDialog;
import android.content.Context;

import com.jallaren.antivirus.settings.AppProcessInfo;

import java.util.ArrayList;

class ClearSelectedTask extends ClearAppsTask {
	final CurrentNetAppWidget widget;

	ClearSelectedTask(CurrentNetAppWidget widget, Context context,
			ArrayList apps, ProgressDialog progressDialog) {
		super(context, apps, progressDialog);
		this.widget = widget;
	}

	protected void onAppCleared(AppProcessInfo appProcessInfo) {
		this.widget.adapter.removeApp(appProcessInfo, true);
	}
}
