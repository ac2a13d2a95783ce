/*
 * Opens UpdateDbActivity from the result screen with update_virus_field_id set to 127, then
 * reports event 1208 and writes it to the local log.
 */
package com.jallaren.antivirus.scan;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.virusdbupdate.UpdateDbActivity;

class ScanResultUpdateClickListener implements View.OnClickListener {
	final ScanResult activity;
	ScanResultUpdateClickListener(ScanResult owner) {
		this.activity = owner;
	}
	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, UpdateDbActivity.class);
		i.putExtra(
			"update_virus_field_id",
			127
		);
		activity.startActivity(i);
		EventCodes.reportEvent(EventCodes.EVENT_1208);
		AvLogWriter.writeLog(EventCodes.EVENT_1208);
	}
}
