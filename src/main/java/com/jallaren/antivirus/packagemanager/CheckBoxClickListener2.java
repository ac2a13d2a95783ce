/*
 * When a row check box is tapped, copies its checked state into the PackageItem's selected flag.
 * It then asks the adapter to recompute its action button from the items, where the selection is
 * kept.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

class CheckBoxClickListener2 implements View.OnClickListener {
	final PackageListAdapter adapter;
	final PackageRowHolder holder;
	final PackageItem item;

	CheckBoxClickListener2(PackageListAdapter adapterInstance,
			PackageRowHolder rowHolder, PackageItem item) {
		adapter = adapterInstance;
		holder = rowHolder;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		if (holder.checkBox.isChecked()) {
			item.selected = true;
		} else {
			item.selected = false;
		}
		adapter.updateButtonState();
	}

}
