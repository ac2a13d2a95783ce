package com.jallaren.antivirus.softsetting;

import android.view.View;

class EavesdroppingSwitchClickListener implements View.OnClickListener {

	final AntiVirusSettingAdapter owner;

	EavesdroppingSwitchClickListener(AntiVirusSettingAdapter owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Forwards to the activity, whose eavesdroppingProtectionEnabled field the row reads on the next
	 * bind.
	 */
	public void onClick(View v) {                            
		owner.setting.toggleEavesdropping();             
	}                                             
}
