/*
 * Opens the ScanMain screen from the main page. It records click event 1200 as a reported event
 * and in the local log, after the screen is started.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.scan.ScanMain;
import com.jallaren.antivirus.settings.AvLogWriter;

class ScanClickListener implements View.OnClickListener {
	final MainPage owner;
	
	ScanClickListener(MainPage mainPageImpl) {
		owner = mainPageImpl;
	}
	
	public void onClick(View v) {
		Intent intent = new Intent(owner.activity, ScanMain.class);
		owner.activity.startActivity(intent);
		EventCodes.reportEvent(EventCodes.EVENT_1200);
		AvLogWriter.writeLog(EventCodes.EVENT_1200);
	}
}
