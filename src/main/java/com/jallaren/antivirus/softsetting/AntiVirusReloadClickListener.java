package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

/**
 * Dialog button handler that triggers notifyDataSetChanged on the protection settings adapter, so
 * the rows rebind from stored values.
 */
class AntiVirusReloadClickListener implements DialogInterface.OnClickListener {	

	final AntiVirusSetting setting;

	AntiVirusReloadClickListener(AntiVirusSetting paramAntiVirusSetting) {
		setting = paramAntiVirusSetting;
	}

	public void onClick(DialogInterface arg0, int arg1) {
        setting.adapter.notifyDataSetChanged();
	}
}
