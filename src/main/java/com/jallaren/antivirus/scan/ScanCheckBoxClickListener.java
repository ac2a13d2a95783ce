/*
 * Copies a result row's checkbox state into its ScanItem after each tap, then has the adapter
 * refresh its footer to match the new selection.
 */
package com.jallaren.antivirus.scan;

import android.view.View;

class ScanCheckBoxClickListener implements View.OnClickListener {
	final ScanResultAdapter adapter;
	final ScanResultViewHolder checkBox;
	final ScanItem item;
	ScanCheckBoxClickListener(ScanResultAdapter adapter, ScanResultViewHolder selectButton, ScanItem item) {
		this.adapter = adapter;
		this.checkBox = selectButton;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// Reads the box after Android has already flipped it for this click, so the item follows
		// the visible state.
		if (checkBox.checkBox.isChecked()) {
			item.checked = true;
		} else {
			item.checked = false;
		}
		adapter.refreshFooter();
	}
}
