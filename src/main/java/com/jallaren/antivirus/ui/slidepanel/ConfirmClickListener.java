/*
 * Positive-button handler of the warning dialog built by ShowWarningTask. It moves the panel's
 * scrollbar back to position 0, hides the sliding drawer when an exchange view manager exists,
 * then reports and logs event 1128.
 */
package com.jallaren.antivirus.ui.slidepanel;

import android.content.DialogInterface;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class ConfirmClickListener implements DialogInterface.OnClickListener {
	
	final ShowWarningTask owner;
	
	ConfirmClickListener(ShowWarningTask owner)
	{
		this.owner = owner;
	}

	public void onClick(DialogInterface dialog, int which) 
	{
	    owner.panel.scrollbar.setPosition(0);
	    if (owner.panel.exchangeViewManager != null)
	        owner.panel.exchangeViewManager.hideSlidingDrawer();
        
	    EventCodes.reportEvent(EventCodes.EVENT_1128);
        AvLogWriter.writeLog(EventCodes.EVENT_1128);
	}
	
}
