package com.jallaren.antivirus.ui;

import android.view.View;

/**
 * Shows the chart (home tab).
 */
class FirstTabClickListener implements View.OnClickListener {
	final NetTrafficActivity activity;

	FirstTabClickListener(NetTrafficActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.showTab(0);
	}
}
