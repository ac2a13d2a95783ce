package com.jallaren.antivirus.ui;

import android.view.View;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;

/**
 * System apps are not removed from this list.
 */
class PermissionWarnClickListener implements View.OnClickListener {
	final DailyTrafficAdapter adapter;

	PermissionWarnClickListener(DailyTrafficAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		DialogHelper.showMessageRes(adapter.activity, R.string.netmaster_uninstall_system_tip, R.string.dlg_title_info);
	}
}
