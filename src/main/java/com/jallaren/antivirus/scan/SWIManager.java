/*
 * Watches for package installs, updates and removals and for new files in download folders, and
 * checks newly installed packages for viruses. startMonitoring registers one SWIReceiver for four
 * package actions and starts a DelayedFileObserver on each of five paths. stopMonitoring undoes
 * both, so it must follow startMonitoring. SWIReceiver turns each broadcast into a MainService
 * command. checkInstalledPackage runs the cloud-signature check, falls back to the local engine,
 * then either raises alerts and opens MonitorVirusTip or posts an install notification. The static
 * virusInfo field carries the detection from the check methods to the alert.
 */
package com.jallaren.antivirus.scan;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.cloud.signature.CloudXmlChecker;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.log.LogDatabase;
import com.jallaren.antivirus.protection.AppListManager;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;

public class SWIManager {
	private ContextWrapper contextWrapper;
	private SWIReceiver receiver;
	private String[] downloadDirs;
	/**
	 * Sized for the five paths startMonitoring puts in downloadDirs; both arrays are indexed by
	 * the same loop counter.
	 */
	private DelayedFileObserver[] fileObservers = new DelayedFileObserver[5];
	/**
	 * Static, so it is shared by every instance and call. It is written by saveVirusInfo and
	 * queryLocalVirus and read when checkInstalledPackage builds the MonitorVirusTip intent.
	 */
	private static VirusInfo virusInfo;
	private Context appContext;
	
	/**
	 * Shows the app label when the package is found and the raw package name otherwise. The same
	 * lookup sets the second value passed to LogDatabase.writeCount: 1 when found, 0 when not. The
	 * local engine is asked only when the cloud check returns false. Either a true cloud result or
	 * a local hit sets hasVirus in the main prefs. Both outcomes end with the protection check and
	 * a refresh of all app lists.
	 */
	public static void checkInstalledPackage(final Context context,
			final String packageName) {
		PackageManager pm = context.getPackageManager();
		boolean updated = false;
		String appName;
		ApplicationInfo appInfo = null;

		// A lookup failure is only printed; appInfo stays null, so the package name is used as the
		// display name.
		try {
			appInfo = pm.getApplicationInfo(packageName,
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if (appInfo != null) {
			appName = appInfo.loadLabel(pm).toString();
			updated = true;
		} else {
			appName = packageName;
		}
		
		LogDatabase.writeCount(2, updated ? 1 : 0, "", 
				context.getFilesDir().getPath());
		
		CommonUtils.showAppNotification(context,
				context.getString(R.string.notification_new_app, appName));
		
		boolean cloudChecked = verifyCloudSignature(context, packageName);
		
		boolean virusExists = false;
		
		if (!cloudChecked) {
			virusExists = queryLocalVirus(context, packageName);
		}
		
		if (cloudChecked || virusExists) {
			AppPrefs2.getInstance2(context).mainPrefs.setBoolean(PreferenceKey.hasVirus, true);
			
			// Fixed at one since a single package is checked. It fills both the monitor_vir_sms
			// text and the virusCount extra.
			int vir = 1;
			Intent intent = new Intent(context, SlidePanel.class);
			intent.putExtra("hasVirus", true);
			CommonUtils.updateTrafficAlertState(context, intent, context.getString(R.string.monitor_vir_sms, vir),
					true);
			CommonUtils.updateTrafficAlertState(context, intent,
					context.getString(R.string.monitor_vir_alert, appName),
					true);
			
			intent = new Intent(context, MonitorVirusTip.class);
	        // FLAG_ACTIVITY_NEW_TASK is needed because context need not be an Activity, and
	        // Android requires that flag when starting an activity from a non-Activity context.
	        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
	        // These values come from whichever check reported the hit, via the static virusInfo.
	        intent.putExtra("fileName", virusInfo.fileName);
	        intent.putExtra("fullPath", virusInfo.fullPath);
	        intent.putExtra("virusName", virusInfo.virusName);
	        intent.putExtra("type", virusInfo.type);
	        intent.putExtra("programName", virusInfo.programName);
	        intent.putExtra("virusCount", vir);
			context.startActivity(intent);
		} else {
			showInstallNotification(context, context.getString(R.string.notification_new_app_install, appName));
		}
		
		CommonUtils.checkProtectionAndNotify(context, packageName);
		AppListManager.refreshAllAppLists(context);
	}

	/**
	 * Builds a fresh object on each call instead of changing fields in place, so a holder of the
	 * previous reference keeps its old values.
	 */
	private static void saveVirusInfo(final String fileName, final String programName, final String fullPath,
			final int type, final String virusName) {
		if (virusInfo != null) {
			virusInfo = null;
		}
		
		virusInfo = new VirusInfo();
		virusInfo.fileName = fileName;
		virusInfo.programName = programName;
		virusInfo.fullPath = fullPath;
		virusInfo.type = type;
		virusInfo.virusName = virusName;
	}

	/**
	 * The same receiver is registered under four filters, one per package action. Each filter
	 * carries the "package" data scheme so the package: URIs of these broadcasts match, and uses
	 * the highest priority. The file observers are built with appContext, not contextWrapper.
	 */
	public void startMonitoring() {
		int i;
		receiver = new SWIReceiver();

		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		filter.setPriority(Integer.MAX_VALUE);

		IntentFilter filter2 = new IntentFilter(Intent.ACTION_PACKAGE_REPLACED);
		filter2.addDataScheme("package");
		filter2.setPriority(Integer.MAX_VALUE);

		IntentFilter filter3 = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
		filter3.addDataScheme("package");
		filter3.setPriority(Integer.MAX_VALUE);

		IntentFilter filter4 = new IntentFilter(
				Intent.ACTION_PACKAGE_CHANGED);
		filter4.addDataScheme("package");
		filter4.setPriority(Integer.MAX_VALUE);

		contextWrapper.registerReceiver(receiver, filter);
		contextWrapper.registerReceiver(receiver, filter2);
		contextWrapper.registerReceiver(receiver, filter3);
		contextWrapper.registerReceiver(receiver, filter4);
		
		downloadDirs = new String[] { "/sdcard/download", "/sdcard/bluetooth",
				"/sdcard/downloads/bluetooth", "/mnt/emmc/downloads/bluetooth",
				"/sdcard/ucdownloads" };
		
		// fileObservers has five slots, so downloadDirs must not hold more paths unless that array
		// grows too.
		for (i = 0; i < downloadDirs.length; i++) {
			fileObservers[i] = new DelayedFileObserver(downloadDirs[i], appContext);
			fileObservers[i].startWatching();
		}
	}

	/**
	 * Relies on receiver, downloadDirs and the observers created in startMonitoring.
	 */
	public void stopMonitoring() {
		contextWrapper.unregisterReceiver(receiver);
		
        for (int i = 0; i < downloadDirs.length; i++) {
			fileObservers[i].stopWatching();
		}
	}

	/**
	 * contextWrapper is used only to register and unregister the receiver; context is handed to
	 * the file observers.
	 */
	public SWIManager(ContextWrapper cw, Context context) {
		contextWrapper = cw;
		appContext = context;
	}
	
    /**
     * Scans only when ScanController.checkEngine() returns 0. The scanPackage result is stored
     * straight into virusInfo, so a clean result sets it to null.
     */
    private static boolean queryLocalVirus(Context context, String packageName) {
	    boolean virusExists = false;
		if (ScanController.checkEngine() == 0) {
			ScanController scanController = new ScanController(context);
			
            if ((virusInfo = scanController.scanPackage(packageName)) != null) {
		    	virusExists = true;
			}
		}
		return virusExists;
	}
	
	/**
	 * Auto-cancel removes the notification once tapped. The tap starts MainService command 22 only
	 * while isFirstNotificationforInstall is true; otherwise it points at an empty service intent.
	 * The id is read from installNotificationId (default 0) and written back unchanged. Android
	 * replaces a notification that shares an id, so each install notice takes the place of the
	 * previous one.
	 */
	private static void showInstallNotification(Context context, String displayText) {
		NotificationManager mgr = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = 
				new Notification(R.drawable.notification_icon, 
						displayText, System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		PrefsWrapper appPrefs = AppPrefs2.getInstance2(context).mainPrefs;
		PendingIntent notificationIntent;
		
		if (appPrefs.getBoolean(PreferenceKey.isFirstNotificationforInstall)) {
	        Intent intent = MainService.createCommandIntent(context,
	                22);
	        notificationIntent =PendingIntent.getService(context, 0,intent,PendingIntent.FLAG_IMMUTABLE);
		} else {
		  notificationIntent = PendingIntent.getService(context, 0, new Intent(),PendingIntent.FLAG_IMMUTABLE);
		}

		notification.setLatestEventInfo(context, 
                context.getString(R.string.notification_new_app_install_title),
				displayText,  //display text
				notificationIntent);		
		int notificationId = appPrefs.getInt(PreferenceKey.installNotificationId, 0);

		mgr.notify(notificationId, notification);
		appPrefs.setInt(PreferenceKey.installNotificationId, notificationId);
	}

	/**
	 * Returns true only when the package is listed by the cloud XML checker and its certificate
	 * verifies. The certificate bytes are read from the APK at publicSourceDir with the ".RSA"
	 * suffix and files/xml/META-INF/CERT.RSA as the target. A virus name is recorded, through
	 * saveVirusInfo with type 2 and a virus log entry with code 110, only in that true case. The
	 * checker is closed on every path that gets past the package lookup.
	 */
	private static boolean verifyCloudSignature(Context context, final String packageName) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pkgInfo;
		
		try {
			pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		    return false;
		}
		
		String appPath = pkgInfo.applicationInfo.publicSourceDir;
		CloudXmlChecker xmlChecker = new CloudXmlChecker(context);
		boolean certVerified = xmlChecker.hasPackage(packageName);
		
		if (certVerified) {
			certVerified = xmlChecker.verifyCert(packageName, CloudManager.
				readCertBytes(appPath, ".RSA", context.getFilesDir() + "/xml/META-INF/CERT.RSA"));
		}
		
	    if (certVerified) {
			String virusName = xmlChecker.getVirusName(packageName);
			
			if (virusName != null) {
				saveVirusInfo(packageName, pkgInfo.applicationInfo.loadLabel(pm).toString(),
						appPath, 2,	virusName);
				
				LogDatabase.writeVirusLog(110, packageName,
						virusName, "", context.getFilesDir().getPath());
			}
		}

		xmlChecker.close();
		
		return certVerified;
	}

	public static void scanInBackground(Context context, String packageName) {
		new TrafficWallResetThread(context).start();
	}

	public static class SWIReceiver extends BroadcastReceiver {
		/**
		 * Sends command 8 with the package name only when checkEngine returns 0 and this is not
		 * the first run. Event 1103 is reported and logged in every case.
		 */
		public static void reportInstalledPackage(Context context, final String packageName) {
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
			// The package name is the scheme-specific part of the package: URI. Empty names and
			// this app's own package are ignored, so its own updates start nothing.
			Uri data = intent.getData();
			String packageName = data.getSchemeSpecificPart();
			
			if (packageName == null || packageName.length() == 0) {
				return;
			}

			if (packageName.equalsIgnoreCase(context.getPackageName())) {
				return;
			}
			
			Intent service = new Intent();
			service.setClass(context, MainService.class);
			service.putExtra("packageName", packageName);
			
			// Added maps to command 26, changed and replaced both map to 27, and removed maps to
			// 28. No intent is sent for any other action.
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
}
