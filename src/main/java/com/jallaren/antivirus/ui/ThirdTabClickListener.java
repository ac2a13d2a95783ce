package com.jallaren.antivirus.ui;

import android.view.View;

/**
 * Shows the connected apps (history tab), refreshed.
 */
class ThirdTabClickListener implements View.OnClickListener {
	final NetTrafficActivity activity;

	ThirdTabClickListener(NetTrafficActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.listAdapter.refresh();
		activity.showTab(2);
	}
}
