/*
 * Handles a tap on the location row of a PrivacyReport: it logs EVENT_1325 and opens VisitPrivacy
 * with "visit_location" as the right and locationTotal, the number of apps requesting coarse or
 * fine location, as visit_right_num.
 */
package com.jallaren.antivirus.privatesoft;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class LocationClickListener implements View.OnClickListener
{
	final PrivacyReport parentInstance;

	LocationClickListener(PrivacyReport report)
	{
		parentInstance = report;
	}

	@Override
	public void onClick(View arg0)
	{
		AvLogWriter.writeLog(EventCodes.EVENT_1325);

		Intent intent = new Intent(parentInstance, VisitPrivacy.class);
		intent.putExtra("visit_right_num", parentInstance.locationTotal);
		intent.putExtra("right", "visit_location");
		parentInstance.startActivity(intent);
	}
}
