/*
 * Handles the update button. It writes log type 120 and calls sendCommand11WithScene with scene
 * 116. It then reports event 1218 with the user type and a flag saying whether a newer database
 * version is known.
 */
package com.jallaren.antivirus.scan;

import android.view.View;

import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.log.LogDatabase;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.StringBoolSettings;

class ScanMainUpdateClickListener implements View.OnClickListener {
	private final ScanMain owner;
	
	ScanMainUpdateClickListener(ScanMain owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		LogDatabase.writeTypeLog(120, "", owner.getFilesDir().getPath());
		AppLauncher.sendCommand11WithScene(owner, false, 116);
		String cloudStatus;
		String v1 = AppPrefs.getLatestVirusVersion(owner.getApplicationContext());
	    String v2 = StringBoolSettings.getStringSettingOr(owner,
				AppStartupKey.virusDBVer, "2012031601");
	    // Versions are compared as strings, which orders them correctly when both are digit
	    // strings of equal length. Example: "2012040101" against "2012031601" is greater, giving
	    // "1"; equal versions give "0".
	    int iCompareVirusDBVer = v1.compareTo(v2);
	    if (iCompareVirusDBVer > 0) cloudStatus = "1";
	    else cloudStatus = "0";
	    // The same two values go both to the remote report and to the local log.
	    EventCodes.reportEventWithTwoValues(EventCodes.EVENT_1218, 
	    		String.valueOf(UserInfoHelper.getUserType(owner)), cloudStatus);
	    AvLogWriter.writeLog(EventCodes.EVENT_1218, 
	    		String.valueOf(UserInfoHelper.getUserType(owner)), cloudStatus);
	}
	
}
