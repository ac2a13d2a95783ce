/*
 * Keeps an app's selected flag in step with its row: on each click it copies the row check box's
 * current checked state into the AppProcessInfo the row was bound to.
 */
package com.jallaren.antivirus.widget;

import android.view.View;

import com.jallaren.antivirus.settings.AppProcessInfo;

class AppCheckClickListener implements View.OnClickListener {
	final NetAppAdapter adapter;
	final AppItemHolder holder;
	final AppProcessInfo appInfo;
	
	AppCheckClickListener(NetAppAdapter adapter, 
			AppItemHolder holder, AppProcessInfo appInfo) {
		this.adapter = adapter;
		this.holder = holder;
		this.appInfo = appInfo;
	}

	public void onClick(View v) {
		if (this.holder.checkBox.isChecked()) {
			appInfo.setSelected(true);
		} else {
			appInfo.setSelected(false);
		}
	}
	
}
