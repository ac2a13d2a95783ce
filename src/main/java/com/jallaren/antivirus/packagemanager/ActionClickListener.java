/*
 * Handles a tap on a package row's action control. It first switches the row's status icon to the
 * pressed image, then passes the row's position and rating layout to the adapter's callback.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

import com.jallaren.antivirus.R;

class ActionClickListener implements View.OnClickListener {
	final PackageListAdapter adapter;
	final PackageRowHolder holder;

	ActionClickListener(PackageListAdapter adapterInstance,
			PackageRowHolder rowHolder) {
		adapter = adapterInstance;
		holder = rowHolder;
	}

	@Override
	public void onClick(View v) {
		holder.statusIcon.setImageResource(R.drawable.icon_status_pressed);
		adapter.callback.onItemAction(holder.position, holder.ratingLayout);
	}
}
