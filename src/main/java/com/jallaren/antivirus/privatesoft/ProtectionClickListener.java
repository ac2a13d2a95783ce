/*
 * Handles a tap on the third row of PrivacyProtection: it starts the PrivacyReport screen and then
 * logs EVENT_1321.
 */
package com.jallaren.antivirus.privatesoft;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class ProtectionClickListener implements View.OnClickListener
{
	final PrivacyProtection parentInstance;

	ProtectionClickListener(PrivacyProtection protection)
	{
		parentInstance = protection;
	}

	@Override
	public void onClick(View arg0)
	{
		parentInstance.startActivity(new Intent(parentInstance,
				PrivacyReport.class));
		AvLogWriter.writeLog(EventCodes.EVENT_1321);
	}
}
