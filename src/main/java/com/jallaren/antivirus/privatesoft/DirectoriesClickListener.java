/*
 * Handles a tap on the directories row of a PrivacyReport: it logs EVENT_1322 and opens
 * VisitPrivacy with "visit_directories" as the right and contactTotal, the number of apps
 * requesting READ_CONTACTS, as visit_right_num.
 */
package com.jallaren.antivirus.privatesoft;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class DirectoriesClickListener implements View.OnClickListener
{
	final PrivacyReport parentInstance;

    DirectoriesClickListener(PrivacyReport report)
    {
    	parentInstance = report;
    }

	@Override
	public void onClick(View arg0)
	{
		AvLogWriter.writeLog(EventCodes.EVENT_1322);

		Intent intent = new Intent(parentInstance,VisitPrivacy.class);
		intent.putExtra("visit_right_num", parentInstance.contactTotal);
		intent.putExtra("right", "visit_directories");
		parentInstance.startActivity(intent);
	}
}
