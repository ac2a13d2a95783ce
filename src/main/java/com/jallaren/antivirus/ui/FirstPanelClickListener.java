package com.jallaren.antivirus.ui;

import android.view.View;

/**
 * A tap on the ranking panel opens the monthly ranking screen.
 */
class FirstPanelClickListener implements View.OnClickListener {
	final NetTrafficActivity activity;

	FirstPanelClickListener(NetTrafficActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		activity.startActivity(RankMonthlyActivity.newIntent(activity));
	}
}
