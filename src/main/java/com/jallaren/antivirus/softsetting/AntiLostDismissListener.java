/*
 * Dialog button handler that, on any button, has the anti-theft settings list rebind its rows so
 * they re-read their stored values.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

class AntiLostDismissListener implements DialogInterface.OnClickListener {
	final AntiLostSetting setting;

	AntiLostDismissListener(AntiLostSetting setting) {
		super();
		this.setting = setting;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		setting.adapter.notifyDataSetChanged();
	}
}
