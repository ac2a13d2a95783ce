/*
 * Opens the member screen from the main page, then reports and logs the tap under one event code,
 * both after the screen has been started.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class MemberClickListener implements View.OnClickListener {
	
	private final MainPage owner;

	MemberClickListener(MainPage owner) {
	    this.owner = owner;
	}

    @Override
    public void onClick(View v) {
        owner.activity.startActivity(new Intent(owner.activity, MemberActivity.class));
        EventCodes.reportEvent(EventCodes.EVENT_1800);
        AvLogWriter.writeLog(EventCodes.EVENT_1800);
    }
}
