/*
 * Positive-button handler of the lock demo dialog. It opens AntiLostLockExample with extra
 * "second" set to 10, then sends MainService command 2 carrying "AntiLostDemoCommand" 3. It logs
 * the demo event with "1", the counterpart of DemoCancelClickListener's "0".
 */
package com.jallaren.antivirus.antilost;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;

import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.log.EventCodes;

class DemoStartClickListener implements OnClickListener {
	final AntiLostRemoteIntro remoteIntro;

	DemoStartClickListener(AntiLostRemoteIntro antiLostRemoteIntro) {
		remoteIntro = antiLostRemoteIntro;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent localIntent = new Intent(remoteIntro, AntiLostLockExample.class);
		localIntent.putExtra("second", 10);
		remoteIntro.startActivity(localIntent);
		Intent serviceIntent = MainService.createCommandIntent(remoteIntro, 2);
		serviceIntent.putExtra("AntiLostDemoCommand", 3);
		// The log entry is written before the service intent is started.
		AvLogWriter.writeLog(EventCodes.EVENT_1512, "1");
		remoteIntro.startService(serviceIntent);
	}
}
