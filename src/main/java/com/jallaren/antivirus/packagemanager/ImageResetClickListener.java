package com.jallaren.antivirus.packagemanager;

import android.view.View;

class ImageResetClickListener implements View.OnClickListener {
    final SdPackageListAdapter owner;
    
    final ItemViewHolder holder;

	@Override
	public void onClick(View view) {
		// Resets the icon to a fixed drawable, then has the host open the row's action popup.
		this.holder.iconView.setImageResource(2130837760);
		owner.host.onItemAction(this.holder.state, this.holder.rowView);
	}
	
	ImageResetClickListener(final SdPackageListAdapter owner,
			final ItemViewHolder holder) {
		this.owner = owner;
		this.holder = holder;
	}
}
