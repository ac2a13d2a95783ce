/*
 * Dialog button handler that only asks the anti-theft list adapter to redraw, so its rows show any
 * preference changed before the click.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

class AntiLostNotifyClickListener implements DialogInterface.OnClickListener {
	final AntiLostSetting setting;

	AntiLostNotifyClickListener(AntiLostSetting setting) {
		super();
		this.setting = setting;
	}

	public void onClick(DialogInterface dialog, int which) {
		setting.adapter.notifyDataSetChanged();
		return;
	}
}
