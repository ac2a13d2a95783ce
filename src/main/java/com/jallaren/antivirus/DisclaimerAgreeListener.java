/*
 * Handles the agree button on the disclaimer screen. It records that the disclaimer was accepted,
 * sets up the periodic-scan schedule and the first activation time, and on a first run also
 * creates shortcuts, sets a default traffic limit and copies bundled files through the activity.
 * Every path ends by opening GuideActivation with a zoom transition and finishing the disclaimer,
 * even when first-run setup throws.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.jallaren.android.NetworkHelper;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.settings.TrafficSettings;

import java.util.Calendar;

class DisclaimerAgreeListener implements View.OnClickListener {
	final Disclaimer activity;
	
	DisclaimerAgreeListener(Disclaimer act) {
		activity = act;
	}
	
	@Override
	public void onClick(View v) {
		// Update "need show disclaimer activity" value
		StringBoolSettings.setBoolSetting(activity, AppStartupKey.ShowFirstPage, false);
		
		// The last scan time is saved from the current time. The same Calendar is then moved
		// forward seven days and saved as the next scan time.
		Calendar p_cal = Calendar.getInstance();
		AppPrefs.setLastPeriodScanTime(activity, p_cal);
		p_cal.add(Calendar.DAY_OF_YEAR, 7);
		AppPrefs.setNextPeriodScanTime(activity, p_cal);

		// Read here and used later to decide whether the one-time setup block runs.
		boolean needCreate= AppPrefs.isFirstRun(activity
				.getApplicationContext());
		
		AppPrefs.setLongPref(
				activity.getApplicationContext(),
				PreferenceKey.first_active_time,
				Calendar.getInstance().getTimeInMillis());

		String package_name = activity.getPackageName();
		int new_version_code = 0;
		try {
			new_version_code = activity
					.getPackageManager()
					.getPackageInfo(package_name, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		int old_version_code = AppPrefs.getOldVersionCode(activity
				.getApplicationContext());

		// Built once and started from whichever exit path is taken below.
		Intent mainIntent = new Intent(activity, GuideActivation.class);
		if (needCreate) {
			try{
				// Shortcuts and the default traffic limit are set up only when no launcher
				// shortcut titled with the app name is found. The file copies run on every first
				// run either way.
				if (!CommonUtils.hasLauncherShortcut(activity,
						activity.getString(R.string.app_name))) {
					Disclaimer.createLauncherShortcut(activity);
					
					//Optimize shortcut
					Disclaimer.createOptimizeShortCut(activity);
					
					//Init traffic limit setting
					long traffic_limit_by_default = 0;
					// The shifts multiply by 2^20: 30<<20 is 31,457,280 on an emulator and 100<<20
					// is 104,857,600 otherwise.
					if( NetworkHelper.isSimulator() ) {
						traffic_limit_by_default = 30<<20;
					} else {
						traffic_limit_by_default = 100<<20;
					}
					
					//save
					AppPrefs2.getInstance2(activity).trafficPrefs.setValue(
							TrafficSettings.traffic_limit, 
							traffic_limit_by_default);
				}
				
				//Copy the bundled files to their destination
				activity.copyFile2Dest("busybox");
				activity.copyFile2Dest("PSoftwarelib.xml");
				activity.copyFile2Dest("FSoftwarelib.xml");
				activity.copyFile2Dest("Furls.xml");
				activity.copyFile2Dest("FBuyUrls.xml");
				activity.copyFile2Dest("FBuyUrls_cn.xml");
				activity.copyFile2Dest("CommonPhoneNumbers.xml");
				

			}catch (Exception ex) {
				// If any setup step throws an Exception, the remaining copies are skipped. The
				// user is still sent on to GuideActivation and the method returns normally.
				activity.startActivity(mainIntent);
				activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				activity.finish();
				return;
			}catch (Throwable ex) {
				// For any other Throwable, the same navigation happens before it is rethrown to
				// the caller.
				activity.startActivity(mainIntent);
				activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
				activity.finish();
				throw ex;
			}
			// Normal end of the first-run path.
			activity.startActivity(mainIntent);
			activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
			activity.finish();
			return;
		}

		// Not a first run: setup is skipped and the user goes straight to GuideActivation.
		activity.startActivity(mainIntent);
		activity.overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
		activity.finish();
	}
}
