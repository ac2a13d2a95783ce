package com.jallaren.antivirus.ui;

import android.view.View;

/**
 * Shows the app ranking (net tab).
 */
class SecondTabClickListener implements View.OnClickListener {
	final NetTrafficActivity activity;

	SecondTabClickListener(NetTrafficActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.showTab(1);
	}
}
