/*
 * Click listener for a ListSettingsDialog view that ignores clicks; it holds the dialog but never
 * uses it.
 */
package com.jallaren.antivirus.ui;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {

	final ListSettingsDialog owner;

	NoOpClickListener(ListSettingsDialog listsettingsdialog) {
		super();
		owner = listsettingsdialog;
	}

	public void onClick(View view) {
	}
}
