package com.jallaren.antivirus.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.services.MainService;

/**
 * Receives the package broadcasts registered by SWIManager and forwards each one to MainService
 * with a command number chosen by action.
 */
public class SWIManager$SWIReceiver extends BroadcastReceiver {
	public static void reportInstalledPackage(Context context, final String packageName) {
		// Starts the service with command 8 only when checkEngine returns 0 and this is not the
		// first run. The event is reported and logged in every case.
		if (ScanController.checkEngine() == 0 &&  (!AppPrefs.isFirstRun(context))) {
			Intent intent = MainService
					.createCommandIntent(context,
						 8);
				intent.putExtra("packageName", packageName);
				context.startService(intent);
		}  
		
		EventCodes.reportEventWithValue(EventCodes.EVENT_1103, packageName);
		AvLogWriter.writeLog(EventCodes.EVENT_1103, packageName);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Uri data = intent.getData();
		String packageName = data.getSchemeSpecificPart();
		
		// Broadcasts with no package name are dropped.
		if (packageName == null || packageName.length() == 0) {
			return;
		}

		// Changes to this app's own package are ignored.
		if (packageName.equalsIgnoreCase(context.getPackageName())) {
			return;
		}
		
		Intent service = new Intent();
		service.setClass(context, MainService.class);
		service.putExtra("packageName", packageName);
		
		// Added maps to 26, changed or replaced to 27, and removed to 28. Any other action starts
		// nothing.
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			service.putExtra("command", 26);
			context.startService(service);
		} else if (Intent.ACTION_PACKAGE_CHANGED.equals(intent.getAction())
				|| Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
			service.putExtra("command", 27);
			context.startService(service);
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			service.putExtra("command", 28);
			context.startService(service);
		}
	}
}
