/*
 * Opens RealTimeProtectActivity from the main screen when tapped, with no extras and no event
 * reporting.
 */
package com.jallaren.antivirus.scan;

import android.content.Intent;
import android.view.View;

class ScanMainRealTimeClickListener implements View.OnClickListener {
	private final ScanMain owner;

	ScanMainRealTimeClickListener(ScanMain owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.startActivity(new Intent(owner, RealTimeProtectActivity.class));
	}
}
