/*
 * Confirms the list settings dialog. It closes the dialog, stores the onekey-dialog flag as the
 * inverse of the select-all checkbox, applies the selection, then calls onConfirm.
 */
package com.jallaren.antivirus.ui;

import android.view.View;

import com.jallaren.antivirus.whitelist.WhiteListStore;

class DialogConfirmListener implements View.OnClickListener {
	final ListSettingsDialog dialog;

	DialogConfirmListener(ListSettingsDialog listSettingsDialog)
	{
		dialog = listSettingsDialog;
	}
	
	public void onClick(View v) {
		dialog.dismiss();
		WhiteListStore.setShowOnekeyDialog(dialog.context, !dialog.selectAllCheckBox.isChecked());
		dialog.applySelection(dialog.context);
		dialog.onConfirm();
	}
}
