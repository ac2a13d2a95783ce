/*
 * Instead of opening a screen, a tap scrolls the main page's slide panel to position 0, then
 * reports and logs the tap under one event code.
 */
package com.jallaren.antivirus;

import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class ScanSettingsClickListener implements View.OnClickListener {
	
	private final MainPage owner;

	ScanSettingsClickListener(MainPage owner) {
	    this.owner = owner;
	}

    @Override
    public void onClick(View v) {
        owner.slidePanelScrollbar.setPosition(0);
        EventCodes.reportEvent(EventCodes.EVENT_1110);
        AvLogWriter.writeLog(EventCodes.EVENT_1110); 
    }
}
