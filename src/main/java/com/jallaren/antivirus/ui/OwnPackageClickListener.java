package com.jallaren.antivirus.ui;

import android.view.View;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;

/**
 * This app cannot remove itself.
 */
class OwnPackageClickListener implements View.OnClickListener {
	final AppTrafficAdapter adapter;

	OwnPackageClickListener(AppTrafficAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		DialogHelper.showMessageRes(adapter.context, R.string.netmaster_uninstall_self_tip, R.string.dlg_title_info);
	}
}
