/*
 * Copies a traffic row's check box state into its AppProcessInfo on each click, so the adapter's
 * getSelectedItems sees the user's choice.
 */
package com.jallaren.antivirus.widget;

import android.view.View;

import com.jallaren.antivirus.settings.AppProcessInfo;

class TrafficCheckClickListener implements View.OnClickListener {
	final TrafficAppAdapter adapter;
	final TrafficItemHolder holder;
	final AppProcessInfo appInfo;
	
	TrafficCheckClickListener(TrafficAppAdapter adapter, 
			TrafficItemHolder holder, AppProcessInfo appInfo) {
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
