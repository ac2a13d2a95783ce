/*
 * Runs a background scan of type 6 through a static ScanController and reacts to its callbacks.
 * startBGScan resets the retry count; when no scan is active, scheduleScan posts a ScanStarter two
 * seconds later, up to three times before the count resets. onScanItem tallies items in static
 * counters. onScanEnd recounts the danger results and records them, then either stores the timing
 * of a clean scan or launches CloudMonitorVirusTip. Delayed runnables are posted with mObject as
 * token, so startScan, stopScan and scheduleScan can cancel exactly those.
 */
package com.jallaren.antivirus.scan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jallaren.android.DateUtils;
import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.model.CloudScanResult;
import com.jallaren.antivirus.cloud.view.CloudMonitorVirusTip;
import com.jallaren.antivirus.common.CloudStatsLogger;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.PrefsWrapper;

import java.util.ArrayList;

public class BackgroundScanHandler implements ScanListener{

	public static final String PACKAGE_NAME = "packageName";
	/**
	 * Shared by all instances. startScan creates it only when no scan is active; scheduleScan and
	 * a clean onScanEnd destroy it.
	 */
	public static ScanController mScanController;
	
	Context mContext;
	/**
	 * Token for postAtTime, so that removeCallbacksAndMessages(mObject) removes only this class's
	 * delayed runnables.
	 */
	private Object mObject;
	/**
	 * Bound to the looper of the thread that builds this object; it is also handed to the
	 * controller for its callbacks.
	 */
	private Handler mHandler = null;
	public static int mVirusNum = 0;
	private Thread mThread = null;

	private int mRetryNum = 0;
	private long mLocalScanStart = 0;
	private long mLocalScanEnd = 0;
	
	public static int scanedNum = 0;
    public static int mScanCount = 0;
    public static int mScanSecond = 0;
    
	public BackgroundScanHandler(Context context){
		mContext = context;
		mObject = new Object();
		mHandler = new Handler();
	}

	/**
	 * Appends pckName to the newline-separated list unless it is already there, ignoring case.
	 * Example: a stored "" splits to [""], so the result is "\na"; a later "A" finds "a" and
	 * writes nothing. The else branch runs only when the stored text is all newlines, because
	 * split drops trailing empty strings.
	 */
	public static void addBGScanApk(Context ctx, String pckName) {

		boolean isExist = false;
		String oldcontent = AppPrefs.getNewInstallApk(ctx);
		String[] str = oldcontent.split("\n");

		if (str.length > 0) {
			for (String p : str) {
				if (!TextUtils.isEmpty(p) && p.equalsIgnoreCase(pckName))
					isExist = true;
			}

			if (!isExist)
				AppPrefs.setNewInstallApk(ctx, oldcontent + "\n" + pckName);
		} else {
			AppPrefs.setNewInstallApk(ctx, pckName);
		}
	}

	/**
	 * 延迟重试扫描，超过三次后重置计数
	 */
	private void scheduleScan() {
		// Cancels any queued start and ends the current controller before counting the attempt.
		// After startBGScan the count goes 1, 2, 3, with a post each time; a fourth call sees 4,
		// resets to 0 and posts nothing.
		mHandler.removeCallbacksAndMessages(mObject);
		mRetryNum++;
		if (mScanController != null) {
			mScanController.destroy();
			mScanController = null;
		}
		if (mRetryNum > 3) {
			mRetryNum = 0;
		}else{
			mHandler.postAtTime(new ScanStarter(BackgroundScanHandler.this), mObject, SystemClock.uptimeMillis() + 2000);
		}
	}



	final void startScan() {
		if (mThread != null) {
			mThread.stop();
		}
		if(mHandler != null){
			mHandler.removeCallbacksAndMessages(mObject);
		}
		// Keeps two scans from running at once. The start time recorded here feeds the duration in
		// onScanEnd.
		if (ScanController.getActiveScanCount() <= 0) {
			mScanController = new ScanController(mContext);
			mScanController.setListener(BackgroundScanHandler.this,mHandler);
			mScanController.setScanType(6);
			mScanController.start();
			mLocalScanStart = System.currentTimeMillis();
		}
	}

	@Override
	public void onScanBegin() {
	}

	@Override
	public void onScanErr(int errCode) {
		
		// Whatever the error code, asks MainService to run command 8.
		Intent intent = MainService.createCommandIntent(mContext, 8);
		mContext.startService(intent);
	}

	@Override
	public void onScanFiles() {
	}

	@Override
	public void onScanItem(int index, String name, String description,boolean infested, boolean isCloudScan) {
		// These counts grow as items arrive, but onScanEnd resets mVirusNum and counts it again.
		if (infested) {
			mVirusNum++;
		}
		mScanCount++;
	}

	@Override
	public void onScanPackage() {
	}

	/**
	 * mVirusNum is reset and recounted from results that have a check key or type code "10". An
	 * app no longer installed is left out of the count.
	 */
	@Override
	public void onScanEnd() {
		
		mVirusNum = 0;

		if (mScanController == null) {
			return;
		}

		ArrayList scanResults = mScanController.cloudResults;
		PackageManager pm = null;
		ApplicationInfo appInfo = null;

		pm = mContext.getPackageManager();
		if (scanResults != null) {
			for (int i = 0; i < scanResults.size(); i++) {
				try {
					CloudScanResult scanResult = (CloudScanResult) scanResults.get(i);
					// The checksum field is used as the package name, both for the danger record
					// and for the label lookup.
					String pkgName = scanResult.getChecksum();					
					
					if ((scanResult.getCheckKey() != null && (scanResult.getCheckKey().length() > 0))
							|| "10".equalsIgnoreCase(scanResult.getTypeCode())) {
						
						CommonUtils.addDangerPackage(mContext, pkgName,
								scanResult.getKey(), scanResult.getCheckKey());
						
						appInfo = pm.getApplicationInfo(pkgName, PackageManager.GET_ACTIVITIES);
						CharSequence appName = appInfo.loadLabel(pm);
						
						String notificationText = mContext.getString(R.string.mon_detect_install_virus,appName);
						
						mVirusNum++;
					}
				} catch (PackageManager.NameNotFoundException e) {
					// an app removed meanwhile is skipped; the others are still counted
					e.printStackTrace();
				}
			}
		}
		
		// The stats record and the clearing of newinstallapk happen on every scan end that gets
		// this far, clean or not.
		CloudStatsLogger cloudStatsLogger = new CloudStatsLogger(mContext);
		cloudStatsLogger.setCloudEndTime(DateUtils.getCurrentDateTime());
		cloudStatsLogger.writeStatsRecord();

		PrefsWrapper  stringsData = AppPrefs2.getInstance2(mContext).mainPrefs;
		stringsData.setString(PreferenceKey.newinstallapk, "");
		
		if (mHandler == null) {
			mHandler = new Handler();
		}
		if (mVirusNum <= 0) {
			
			// Clean scan: mScanCount is copied to scanedNum, and the duration is in whole seconds;
			// for example, start 1000 ms and end 4500 ms give 3.
			BackgroundScanHandler.scanedNum = BackgroundScanHandler.mScanCount;
			mLocalScanEnd = System.currentTimeMillis();
			mScanSecond = (int)((mLocalScanEnd - mLocalScanStart)/1000);
			
			if (mScanController != null) {
				mScanController.destroy();
				mScanController = null;
			}
			return;
		}
		
		// Infected scan: the count is saved and the tip screen is started.
		stringsData.setInt(PreferenceKey.nodeletevirusnum, mVirusNum);
		
		Intent intent = new Intent(mContext, CloudMonitorVirusTip.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// setFlags replaces the flags set by addFlags, leaving NEW_TASK and EXCLUDE_FROM_RECENTS.
		// NEW_TASK lets a non-activity context start the screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				
		mContext.startActivity(intent);
		
	}

	@Override
	public void onScanCloud() {
	}
    @Override
    public void onScanCloudDone(int result){
    	// A cloud result of 0 schedules a ScanServiceStarter five seconds later, tagged with
    	// mObject so that stopScan can cancel it.
    	if(result == 0){
    		
    		mHandler.postAtTime(new ScanServiceStarter(BackgroundScanHandler.this),mObject, SystemClock.uptimeMillis() + 5000);
    	}
    }

	
	public void stopScan() {
		// Cancels only the delayed runnables; mScanController is not destroyed here.
		if (mThread != null) {
			mThread.stop();
		}
		if(mHandler != null){
			mHandler.removeCallbacksAndMessages(mObject);
		}
	}

	
	public void startBGScan() {		
		
		// The retry count is reset so a new request gets all three attempts; nothing is scheduled
		// while a scan is active.
		mRetryNum = 0;
		if (ScanController.getActiveScanCount() == 0) {
			this.scheduleScan();
		}	
	}
    
}
