/*
 * On a tap of a row's status icon, sets that icon to a fixed drawable and reports the row's
 * position and detail view to the adapter's listener.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;

import com.jallaren.antivirus.R;

class IconResetClickListener implements View.OnClickListener {
	final AppListAdapter holder;
	final ListItemHolder itemHolder;

	IconResetClickListener(AppListAdapter holder, ListItemHolder itemHolder) {
		this.holder = holder;
		this.itemHolder = itemHolder;
	}

	@Override
	public void onClick(View view) {
		// The icon changes before the callback runs, whatever the listener then does.
		itemHolder.statusIcon.setImageResource(R.drawable.pop_icon_3);
		holder.listener.onItemAction(itemHolder.position,
				itemHolder.detailView);
	}
}
