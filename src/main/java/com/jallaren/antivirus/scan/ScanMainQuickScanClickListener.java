/*
 * Starts ScanActivity with the extra type set to 1, then reports and logs event 1201.
 */
package com.jallaren.antivirus.scan;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class ScanMainQuickScanClickListener implements View.OnClickListener {
	private final ScanMain owner;
	
	ScanMainQuickScanClickListener(ScanMain owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner, ScanActivity.class);
		// The plain scan listener starts the same activity without this extra, so type 1 is what
		// tells the two starts apart.
		intent.putExtra("type", 1);
		owner.startActivity(intent);
		EventCodes.reportEvent(EventCodes.EVENT_1201);
		AvLogWriter.writeLog(EventCodes.EVENT_1201);
	}
	
}
