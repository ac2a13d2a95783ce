/*
 * Opens the stored virus forecast page through an ACTION_VIEW intent, then logs event 1403.
 */
package com.jallaren.antivirus.virusdbupdate;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PreferenceKey;

class VirusForecastWebClickListener implements View.OnClickListener {
	final UpdateDbActivity activity;
	VirusForecastWebClickListener(UpdateDbActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		String virusforecastwapurl = AppPrefs.getStringPref(
				activity.getApplicationContext(),
				PreferenceKey.virusforecastwapurl);
		if (virusforecastwapurl.indexOf("http://") < 0 && virusforecastwapurl.indexOf("https://") < 0) {
			virusforecastwapurl = "http://www.vendor.example";
		}
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
				.parse(virusforecastwapurl)));
		AvLogWriter.writeLog(EventCodes.EVENT_1403);
	}
}
