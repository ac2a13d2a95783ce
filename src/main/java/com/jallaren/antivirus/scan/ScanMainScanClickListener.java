/*
 * Starts ScanActivity with no type extra, unlike the quick-scan listener's type 1, then reports
 * and logs event 1204.
 */
package com.jallaren.antivirus.scan;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class ScanMainScanClickListener implements View.OnClickListener {
	private final ScanMain owner;

	ScanMainScanClickListener(final ScanMain owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.startActivity(new Intent(owner, ScanActivity.class));
		EventCodes.reportEvent(EventCodes.EVENT_1204);
		AvLogWriter.writeLog(EventCodes.EVENT_1204);
	}
}
