/*
 * Ties background work to the screen state. register listens for screen on and off broadcasts
 * through the ScreenEventsWatcher built with this object, and start and stop, the screen on and
 * off callbacks, re-post a periodic check on the main Handler. register also loads the preference
 * wrappers, sets the static running flag and queues a delayed scan on a second Handler. unregister
 * removes the receiver and both pending tasks, so it must follow a register. The other methods are
 * helpers for the database update time, the software update check, contact backup, traffic adjust
 * scheduling and a cloud report upload.
 */
package com.jallaren.antivirus;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.jallaren.antivirus.appprotocol.AppLauncher;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.cloud.model.SuspectUploader;
import com.jallaren.antivirus.cloud.model.cellinfo.CloudPathConstants;
import com.jallaren.antivirus.cloud.data.bean.ApkReportRequest;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.contact.CloudBackupTask;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.DebugLog;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.TrafficSettings;
import com.jallaren.antivirus.softupdate.UpdateManager;
import com.jallaren.antivirus.ui.TrafficAdjustBackgroundHintActivity;

import java.util.Calendar;
import java.util.TimerTask;

public class AntivirusService implements TaskControl {

	PrefsWrapper prefs;
	PrefsWrapper cloudPrefs;
	PrefsWrapper trafficPrefs;

	Context appContext;
	Handler mainHandler;
	Handler timerHandler;
	SuspectUploader sCloudScanControl = null;

	ScreenEventsWatcher screenWatcher = null;
	public static boolean running = false;

	private UpdateManager updater;
	private CloudBackupTask contactBackup;
	
	/**
	 * Both tasks are only posted to Handlers as Runnables here, so only their run methods are used
	 * and no Timer schedules them.
	 */
	private TimerTask screenOnTask = new PeriodicCheckTask(this);
	private TimerTask scanTask = new DelayedCheckTask(this);

	boolean cloudUploadBusy = false;
	boolean cloudUploaded = false;
	boolean checkDone = false;
	int retryDays = 6;

	private Context hostContext;

	/**
	 * new Handler() binds to the calling thread's Looper and throws if that thread has none, so
	 * the constructor must run on a Looper thread; both handlers share that Looper.
	 */
	public AntivirusService(Context context) {

		// Kept for registerReceiver and unregisterReceiver, which must use the same context; every
		// other call uses the application context.
		hostContext = context;

		appContext = context.getApplicationContext();
		mainHandler = new Handler();
		timerHandler = new Handler();

		screenWatcher = new ScreenEventsWatcher(this);
	}

	final void recordDbUpdateTime(String timeRecord) {
		AppLauncher.sendCommand11(appContext, true);
		AppPrefs2.getInstance2(appContext).jallarenPrefs.setString(
				PreferenceKey.auto_update_virus_DB_time, timeRecord);
	}

	final void startSoftUpdate() {
		if (updater == null)
			updater = new UpdateManager(appContext, mainHandler);

		updater.startCheck(2);
	}

	final void startContactSync() {
		if (contactBackup == null)
			contactBackup = new CloudBackupTask(appContext);

		contactBackup.startBackupIfReady();
	}

	/**
	 * An interval of 0 days turns scheduling off and returns before any timestamp is written.
	 * Otherwise the next check is now plus the interval in days, so 3 days from 30 December lands
	 * on 2 January through Calendar.add.
	 */
	final void scheduleTrafficAdjust() {
		PrefsWrapper p = AppPrefs2.getInstance2(appContext).trafficPrefs;
		int interval = p.getInt(TrafficSettings.traffic_adjust_interval, 0);
		if (interval == 0) {
			return;
		}

		Calendar now = Calendar.getInstance();
		now.add(Calendar.DAY_OF_YEAR, interval);

		AppPrefs.setLastTrafficAdjustDailyCheckTime(appContext);
		AppPrefs.setNextTrafficAdjustDailyCheckTime(appContext, now);

		// popup dialog
		if (p.getBoolean(TrafficSettings.traffic_adjust_succeed, false)) {
			// Clearing the success flag first means each successful adjust is handled once. The
			// hint appears only while traffic_adjust_auto_hint is still true, which is its default
			// and is cleared here, and when it appears the service start below is skipped.
			p.setBoolean(TrafficSettings.traffic_adjust_succeed, false);

			if (p.getBoolean(TrafficSettings.traffic_adjust_auto_hint, true)) {
				p.setBoolean(TrafficSettings.traffic_adjust_auto_hint, false);
				Intent intent = new Intent();
				// Needed because startActivity is called on an application context rather than on
				// an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(appContext.getApplicationContext(),
						TrafficAdjustBackgroundHintActivity.class);
				appContext.startActivity(intent);
				return;
			}
		}

		CommonUtils.startTrafficAdjustService(appContext.getApplicationContext(), true);
	}

	/* screen on / off callbacks */

	@Override
	public void start() {

		DebugLog.logDebug("AVService", "Screen On");

		// Removing first leaves at most one pending run. Screen on reschedules it 15 seconds out
		// and screen off 10 minutes out, and each event restarts the delay.
		mainHandler.removeCallbacks(screenOnTask);
		mainHandler.postDelayed(screenOnTask, 15000L);
	}

	@Override
	public void stop() {

		DebugLog.logDebug("AVService", "Screen Off");

		mainHandler.removeCallbacks(screenOnTask);
		mainHandler.postDelayed(screenOnTask, 600000L);
	}

	public void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		hostContext.registerReceiver(screenWatcher, filter);

		prefs = AppPrefs2.getInstance2(appContext).jallarenPrefs;
		cloudPrefs = AppPrefs2.getInstance2(appContext).contactPrefs;
		trafficPrefs = AppPrefs2.getInstance2(appContext).settingPrefs;

		running = true;

		// The first periodic check runs after 10 minutes and the scan after 40 minutes, on
		// separate handlers.
		mainHandler.postDelayed(screenOnTask, 600000L);
		timerHandler.postDelayed(scanTask, 2400000L);
	}

	public void uploadCloudReport() {
		String currentPauseTime = String.valueOf(0);
		cloudUploadBusy = false;
		ApkReportRequest request = new ApkReportRequest();
		request.setPrimaryPath((CloudPathConstants.PRIMARY_PATH));
		request.setSecondaryPath(CloudPathConstants.SECONDARY_PATH);
		request.setScanFlag(("1"));
		request.setUploadFlag("1");
		request.setReportFlag("1");
		request.setPauseTime(currentPauseTime);
		request.setPrimaryPath("");
		request.setExtraData("");
		// The request reaches CloudManager through its static cloudRequest field, which is
		// assigned before startRequest is called.
		CloudManager.cloudRequest = request;
		try {
			CloudManager.getInstance(appContext).startRequest(null, 13, new Handler());
			// cloudUploaded becomes true only when startRequest returns without throwing. Any exception
			// leaves it unchanged.
			cloudUploaded = true;
			return;
		} catch (Exception ok) {
			// a failed upload is ignored
		}
	}
	
	public void unregister(){
		hostContext.unregisterReceiver(screenWatcher);
		mainHandler.removeCallbacks(screenOnTask);
		timerHandler.removeCallbacks(scanTask);
	}
}
