/*
 * Puts the eavesdropping protection screen into its off state when the confirm button is pressed.
 * It stores the disabled flag and restyles the icon, texts and card of the
 * EavesdroppingPhondProtection it holds.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.ProtectionKey;

/** Confirm turning eavesdropping protection off */
class EavesdroppingConfirmListener implements DialogInterface.OnClickListener {
	EavesdroppingConfirmListener(EavesdroppingPhondProtection eavesdroppingProtection) {
		this.eavesdroppingProtection = eavesdroppingProtection;
	}

	/**
	 * Writes prevent_eavesdropping_protection as false between the view updates. The status text
	 * gets the off string and the off colour, and the card gets the off background, so every
	 * visible part matches the stored flag.
	 */
	public void onClick(DialogInterface dialog, int whichButton) {
		eavesdroppingProtection.statusIcon
				.setImageResource(R.drawable.network_icon_off);
		eavesdroppingProtection.detailText
				.setText(eavesdroppingProtection.getString(R.string.note_eavesdropping_monitor_disable));
		eavesdroppingProtection.protectionSettings.putBoolean(
				ProtectionKey.prevent_eavesdropping_protection, false);
		eavesdroppingProtection.statusText
				.setText(eavesdroppingProtection.getString(R.string.off));
		eavesdroppingProtection.summaryText.setText(R.string.eavesdropping_protection_summary);

		eavesdroppingProtection.statusCard.setBackgroundResource(R.drawable.card_bg_off);
		eavesdroppingProtection.statusText.setTextColor(eavesdroppingProtection
				.getResources().getColor(R.color.status_text_off_color));
	}

	final EavesdroppingPhondProtection eavesdroppingProtection;

}
