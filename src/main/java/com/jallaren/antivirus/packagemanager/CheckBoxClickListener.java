/*
 * Copies the state of a row's check box into AppScanInfo.selected after the user taps it, then has
 * the AppListAdapter refresh its button state, so the model and the button follow the view.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

import com.jallaren.antivirus.whitelist.AppScanInfo;

class CheckBoxClickListener implements View.OnClickListener {
	final AppListAdapter holder;
	final ListItemHolder itemHolder;
	final AppScanInfo appInfo;

	CheckBoxClickListener(AppListAdapter holder, ListItemHolder itemHolder, AppScanInfo appInfo) {
		this.holder = holder;
		this.itemHolder = itemHolder;
		this.appInfo = appInfo;
	}

	@Override
	public void onClick(View view) {
		// A CheckBox toggles itself before its click listener runs, so this reads the new state.
		if(itemHolder.checkBox.isChecked()) {
			appInfo.selected = true;
		} else {
			appInfo.selected = false;
		}
		holder.updateButtonState();
	}
}
