/*
 * Checkbox click handler for the region display row. It forwards to the activity's
 * toggleRegionDisplay, which owns the change.
 */
package com.jallaren.antivirus.softsetting;

import android.view.View;

class RegionDisplayToggleClickListener implements View.OnClickListener {

	final AntiVirusSettingAdapter owner;

	RegionDisplayToggleClickListener(AntiVirusSettingAdapter owner) {
		super();
		this.owner = owner;
	}

	public void onClick(View v) {   
		owner.setting.toggleRegionDisplay();		
	}                                             
}
