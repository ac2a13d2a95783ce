/*
 * Dialog button handler that redraws the anti-theft list through its adapter, so each row re-reads
 * its preferences and shows their current state.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

class AntiLostRefreshClickListener implements DialogInterface.OnClickListener {
	final AntiLostSetting setting;

	AntiLostRefreshClickListener(AntiLostSetting setting) {
		super();
		this.setting = setting;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		setting.adapter.notifyDataSetChanged();
	}
}
