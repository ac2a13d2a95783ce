/*
 * Checkbox click handler for the status bar row. It forwards to the activity's toggleStatusBar and
 * keeps no state of its own.
 */
package com.jallaren.antivirus.softsetting;

import android.view.View;

class StatusBarToggleClickListener implements View.OnClickListener {

	final AntiVirusSettingAdapter owner;

	StatusBarToggleClickListener(AntiVirusSettingAdapter owner) {
		super();
		this.owner = owner;
	}

	public void onClick(View v) {
		owner.setting.toggleStatusBar();                          
	}                                             
}
