package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

/**
 * Dialog button handler that redraws the protection settings list, letting every row bind again
 * against current preferences.
 */
class AntiVirusRefreshClickListener implements DialogInterface.OnClickListener {

	final AntiVirusSetting setting;

	AntiVirusRefreshClickListener(AntiVirusSetting paramAntiVirusSetting) {
		setting = paramAntiVirusSetting;
	}

	public void onClick(DialogInterface arg0, int arg1) {
        setting.adapter.notifyDataSetChanged();
	}
}
