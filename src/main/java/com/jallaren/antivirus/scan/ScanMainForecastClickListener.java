/*
 * Starts VirusForecastActivity from the main screen when tapped, with no extras and no event
 * reporting.
 */
package com.jallaren.antivirus.scan;

import android.content.Intent;
import android.view.View;

class ScanMainForecastClickListener implements View.OnClickListener {
	private final ScanMain owner;
	
	ScanMainForecastClickListener(ScanMain owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.startActivity(new Intent(owner, VirusForecastActivity.class));
	}
}
