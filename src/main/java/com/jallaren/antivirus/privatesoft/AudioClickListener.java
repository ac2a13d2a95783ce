/*
 * Handles a tap on the audio row of a PrivacyReport: it logs EVENT_1326, then opens VisitPrivacy
 * with the report's audioTotal as visit_right_num and "visit_record_audio" as the right, which
 * selects the RECORD_AUDIO filter there.
 */
package com.jallaren.antivirus.privatesoft;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class AudioClickListener implements View.OnClickListener
{
	final PrivacyReport parentInstance;

	AudioClickListener(PrivacyReport report)
	{
		parentInstance = report;
	}

	@Override
	public void onClick(View arg0)
	{
		AvLogWriter.writeLog(EventCodes.EVENT_1326);

		Intent intent = new Intent(parentInstance, VisitPrivacy.class);
		intent.putExtra("visit_right_num", parentInstance.audioTotal);
		intent.putExtra("right", "visit_record_audio");
		parentInstance.startActivity(intent);
	}
}
