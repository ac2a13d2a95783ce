package com.jallaren.antivirus.packagemanager;

import android.view.View;

import com.jallaren.antivirus.R;

class ImageResetClickListener implements View.OnClickListener {
    final SdPackageListAdapter owner;
    
    final ItemViewHolder holder;

	@Override
	public void onClick(View view) {
		// Resets the icon to a fixed drawable, then has the host open the row's action popup.
		this.holder.iconView.setImageResource(R.drawable.image_reset_click_listener_0100);
		owner.host.onItemAction(this.holder.state, this.holder.rowView);
	}
	
	ImageResetClickListener(final SdPackageListAdapter owner,
			final ItemViewHolder holder) {
		this.owner = owner;
		this.holder = holder;
	}
}
