package com.jallaren.antivirus.ui;

import android.view.View;

/**
 * A tap on the empty-list text reloads the ranking.
 */
class HeaderClickListener implements View.OnClickListener {
	final AppTrafficAdapter adapter;

	HeaderClickListener(AppTrafficAdapter adapter) {
		this.adapter = adapter;
	}

	public void onClick(View v) {
		adapter.reload();
	}
}
