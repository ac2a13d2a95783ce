/*
 * Checkbox click handler for the auto-start row. It forwards to the activity's toggleAutoStart and
 * does nothing else here.
 */
package com.jallaren.antivirus.softsetting;

import android.view.View;

class AutoStartToggleClickListener implements View.OnClickListener {
	final AntiVirusSettingAdapter owner;

	AutoStartToggleClickListener(AntiVirusSettingAdapter owner) {
		super();
		this.owner = owner;
	}

	public void onClick(View v) {                            
		owner.setting.toggleAutoStart();           
	}                                             
}
