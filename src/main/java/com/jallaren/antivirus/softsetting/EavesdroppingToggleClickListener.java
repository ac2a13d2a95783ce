/*
 * Dialog button handler that flips the activity's eavesdroppingProtectionEnabled field, stores the
 * new value under prevent_eavesdropping_protection, and redraws the list. The adapter shows this
 * field without re-reading storage.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.settings.ProtectionKey;

class EavesdroppingToggleClickListener implements DialogInterface.OnClickListener {
	final AntiVirusSetting setting;
	
	EavesdroppingToggleClickListener(AntiVirusSetting setting) {
		super();
		this.setting = setting;
	}

	public void onClick(DialogInterface dialog, int which) {
		// The field is flipped first, so the stored value and the redraw both see the new state.
		setting.eavesdroppingProtectionEnabled = !setting.eavesdroppingProtectionEnabled;//提取控件的最终状态为开启或关闭
		setting.protectionSettings.setBoolean(ProtectionKey.prevent_eavesdropping_protection,
				 setting.eavesdroppingProtectionEnabled);
		setting.adapter.notifyDataSetChanged();
	}
}
