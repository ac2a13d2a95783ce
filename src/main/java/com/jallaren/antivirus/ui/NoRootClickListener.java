package com.jallaren.antivirus.ui;

import android.view.View;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;

/**
 * System apps are not removed from this list.
 */
class NoRootClickListener implements View.OnClickListener {
	final AppTrafficAdapter adapter;

	NoRootClickListener(AppTrafficAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		DialogHelper.showMessageRes(adapter.context, R.string.netmaster_uninstall_system_tip, R.string.dlg_title_info);
	}
}
