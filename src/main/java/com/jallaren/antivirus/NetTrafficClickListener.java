/*
 * Opens the network traffic screen from the main page, then reports the tap and writes it to the
 * app log under the same event code, in that order.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.ui.NetTrafficActivity;

class NetTrafficClickListener implements View.OnClickListener {
	
	private final MainPage owner;

	NetTrafficClickListener(MainPage owner) {
	    this.owner = owner;
	}

    @Override
    public void onClick(View v) {
        owner.activity.startActivity(new Intent(owner.activity, NetTrafficActivity.class));
        EventCodes.reportEvent(EventCodes.EVENT_1600);
        AvLogWriter.writeLog(EventCodes.EVENT_1600);
    }
}
