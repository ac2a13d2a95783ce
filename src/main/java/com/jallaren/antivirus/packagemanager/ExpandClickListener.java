/*
 * Toggles the title area of ApkInfoActivity between collapsed and expanded, with the activity's
 * statusCode holding the current state: 0 means collapsed, and each click swaps the button label,
 * resizes titleView and flips the code between 0 and 1.
 */
package com.jallaren.antivirus.packagemanager;

import android.view.View;
import android.widget.LinearLayout;

import com.jallaren.antivirus.R;

class ExpandClickListener implements View.OnClickListener {
	final ApkInfoActivity activity;

	ExpandClickListener(ApkInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		if (activity.statusCode == 0) {
			activity.commentsButton.setText(activity.getResources().getString(
					R.string.view_apk_collapse));
			// WRAP_CONTENT lets the title grow to its full height.
			activity.titleView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			activity.statusCode = 1;
		} else {
			activity.commentsButton.setText(activity.getResources().getString(
					R.string.view_apk_expand));
			// The collapsed height is a fixed 60 pixels, and a 20-pixel vertical fading edge marks
			// text that no longer fits.
			activity.titleView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 60));
			activity.titleView.setFadingEdgeLength(20);
			activity.titleView.setVerticalFadingEdgeEnabled(true);
			activity.statusCode = 0;
		}
	}
}
