/*
 * Forwards a click on whichever view holds this listener into a click on the dialog's select-all
 * checkbox.
 */
package com.jallaren.antivirus.ui;

import android.view.View;

class ClickRelay implements View.OnClickListener {
	final ListSettingsDialog dialog;

	ClickRelay(ListSettingsDialog listSettingsDialog)
	{
		dialog = listSettingsDialog;
	}
	
	public void onClick(View v) {
		dialog.selectAllCheckBox.performClick();
	}
}
