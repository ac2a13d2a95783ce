/*
 * Opens the PrivacyProtection screen from the main page. It records click event 1300 both as a
 * reported event and in the local log, after the screen is started.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.privatesoft.PrivacyProtection;
import com.jallaren.antivirus.settings.AvLogWriter;

class PrivacyClickListener implements View.OnClickListener {
	final MainPage owner;
	
	PrivacyClickListener(MainPage mainPageImpl) {
		owner = mainPageImpl;
	}
	
	public void onClick(View v) {
		Intent intent = new Intent(owner.activity, PrivacyProtection.class);
		owner.activity.startActivity(intent);
		EventCodes.reportEvent(EventCodes.EVENT_1300);
		AvLogWriter.writeLog(EventCodes.EVENT_1300);
	}
}
