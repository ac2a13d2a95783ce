/*
 * Flips ApkInfoActivity.expanded on each click and then calls updateExpandToggle, which runs after
 * the flag changes and so sees the new value.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

class ToggleDescriptionClickListener implements View.OnClickListener {

	final ApkInfoActivity activity;

	ToggleDescriptionClickListener(ApkInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View paramView) {
		ApkInfoActivity apkactivity = activity;
		boolean flag;
		if (!activity.expanded) {
			flag = true;
		} else {
			flag = false;
		}
		apkactivity.expanded = flag;
		activity.updateExpandToggle();
	}
}
