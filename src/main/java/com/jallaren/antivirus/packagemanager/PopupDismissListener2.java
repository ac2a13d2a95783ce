/*
 * When the popup is dismissed, puts the normal status image back on the anchor row's first-row
 * icon, replacing any pressed image.
 */
package com.jallaren.antivirus.packagemanager;

import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jallaren.antivirus.R;

class PopupDismissListener2 implements PopupWindow.OnDismissListener {

	final PackageInstalledActivity activity;

	PopupDismissListener2(PackageInstalledActivity instance) {
		activity = instance;
	}

	@Override
	public void onDismiss() {
		// reset first_row_icon
		ImageView iconView = (ImageView) activity.anchorView
				.findViewById(R.id.first_row_icon);
		iconView.setImageResource(R.drawable.icon_status);

	}

}
