/*
 * Dialog button handler that only asks the protection settings adapter to redraw, so each row
 * re-reads its stored value.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

class AntiVirusNotifyClickListener implements DialogInterface.OnClickListener {

	final AntiVirusSetting setting;

	AntiVirusNotifyClickListener(AntiVirusSetting paramAntiVirusSetting) {
		setting = paramAntiVirusSetting;
	}

	public void onClick(DialogInterface arg0, int arg1) {
		setting.adapter.notifyDataSetChanged();
		return;
	}
}
