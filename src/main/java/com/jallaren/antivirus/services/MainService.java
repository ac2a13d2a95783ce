/*
 * Long-running service that owns the app's protection features and runs most of them only for
 * members. onCreate sets up the watchers and threads every user gets; startFeatures and
 * stopFeatures turn the member features on and off. onStartCommand dispatches integer commands
 * read from intents such as those built by createCommandIntent. Handlers like antiLostHandler,
 * trafficStats and batteryWatcher live in fields: they are created lazily when null and are set
 * back to null by the stop commands, stopFeatures or onDestroy.
 */
package com.jallaren.antivirus.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.jallaren.antivirus.AntivirusService;
import com.jallaren.antivirus.SmsInterceptor;
import com.jallaren.antivirus.antilost.AntiLostDemo;
import com.jallaren.antivirus.antilost.AntiLostManager;
import com.jallaren.antivirus.antilost.ChangeSimCardHandler;
import com.jallaren.antivirus.antimallink.ProtectHandler;
import com.jallaren.antivirus.antiradiation.CallStateListener;
import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.cloud.model.SuspectUploader;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.freestrategy.FreeStrategyNotifier;
import com.jallaren.antivirus.freestrategy.SendSmsTask;
import com.jallaren.antivirus.privacyspace.PrivacySpaceManager;
import com.jallaren.antivirus.protection.AppListManager;
import com.jallaren.antivirus.scan.BackgroundScanHandler;
import com.jallaren.antivirus.scan.MonitorHandler;
import com.jallaren.antivirus.scan.SWIManager;
import com.jallaren.antivirus.settings.AntiTheftKey;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.IntBoolSettings;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.PreferenceKey;
import com.jallaren.antivirus.settings.ProtectionKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.settings.TrafficSettings;
import com.jallaren.antivirus.trafficmonitor.TrafficMonitor;
import com.jallaren.antivirus.trafficmonitor.TrafficStats;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;
import com.jallaren.antivirus.widget.AvWidget;
import com.jallaren.antivirus.widget.BatteryStatWatcher;
import com.jallaren.antivirus.widget.WidgetHandler;

import java.util.TimerTask;

/**
 * Main service, dispatching commands to the protection features such as
 * anti-theft, scanning, traffic monitor, contacts observer, etc.
 * 
 */
public class MainService extends Service {
	/**
	 * Each value is carried in the command extra and maps to one case in onStartCommand; an intent
	 * without the extra is treated as COMMAND_BOOT_START.
	 */
	public static final int COMMAND_BOOT_START = 1;
	public static final int COMMAND_SMS_SENT = 2;
	public static final int COMMAND_SMS_RECEIVE = 3;
	public static final int COMMAND_SCHEDULE = 4;
	public static final int COMMAND_ANTI_MALWARE = 5;
	public static final int COMMAND_UNINSTALL = 6;
	public static final int COMMAND_INSTALL = 7;
	public static final int COMMAND_SMI = 8;
	public static final int COMMAND_SMI_STOP = 9;
	public static final int COMMAND_MTM = 10;
	public static final int COMMAND_MTM_CONFIG = 11;
	public static final int COMMAND_MTM_STOP = 12;
	public static final int COMMAND_BATTERY = 13;
	public static final int COMMAND_BATTERY_STOP = 14;
	public static final int COMMAND_SIMCHANGE = 15;
	public static final int COMMAND_ANTI_THEFT = 16;
	public static final int COMMAND_ANTI_THEFT_STOP = 17;
	public static final int COMMAND_ANTI_THEFT_STOP_ALARM = 18;
	public static final int COMMAND_ANTI_THEFT_SMS = 19;
	public static final int COMMAND_OP = 20;
	public static final int COMMAND_JALLAREN_INDEX = 21;
	public static final int COMMAND_NQ_ACCOUNT = 22;
	public static final int COMMAND_PRIVACY_SPACE = 25;
	public static final int COMMAND_SWI_CHECK = 26;
	public static final int COMMAND_SWI_SENT_SMS = 27;
	public static final int COMMAND_SWI_SCAN = 28;
	public static final int COMMAND_START_JALLAREN = 29;
	public static final int COMMAND_LCD_ON = 30;
	public static final int COMMAND_LCD_OFF = 31;
	
	/**
	 * COMMAND_SMI_STOP restores bgScanLimit to this value.
	 */
	private static final int BG_SCAN_LIMIT = 5;
	/**
	 * 30 * 60 * 1000 = 1,800,000 ms, the delay before bgScanTimeoutTask runs after the first
	 * queued background-scan package.
	 */
	private static final int BG_SCAN_IDLE_TIME = 30 * 60 * 1000; //Background scan timeout
	
	private AntiLostManager antiLostHandler;

	private CallStateListener antiRadiationHandler;

	private TrafficStats trafficStats;

	/**
	 * Static so other classes can reach the application context. It is set first in onCreate,
	 * before the install-type check can stop the service.
	 */
	public static Context appContext;

	private BatteryStatWatcher batteryWatcher;

	/**
	 * Not assigned in this class's methods; COMMAND_SMI_STOP stops it and clears it when it is
	 * set.
	 */
	BackgroundScanHandler bgScanHandler;
	private AntivirusService protectionManager;

	private LogMonitor simMonitor;

	private PrivacySpaceManager privacySpaceHandler;
	
	private Handler workHandler;
	

	/**
	 * Holds the last package name received with COMMAND_SMI.
	 */
	private String pendingPackageName = null;
	
	
	/**
	 * Starts at BG_SCAN_LIMIT and is restored to it by COMMAND_SMI_STOP.
	 */
	int bgScanLimit = BG_SCAN_LIMIT;
	
	/**
	 * Created during construction, which for a service happens on the main thread, so it posts to
	 * the main looper; it is handed to SuspectUploader.
	 */
	Handler uiHandler = new Handler();
	Object lock = null;

	private SuspectUploader cloudScanner = null;

	/**
	 * True from the first COMMAND_SMI until COMMAND_SMI_STOP, so later packages are queued without
	 * posting the timeout again.
	 */
	boolean bgScanScheduled = false;

	private ScreenReceiverManager widgetStatWatcher = null;

	private final IBinder binder = new MainServiceBinder(this);
	/**
	 * Posted to workHandler as a Runnable; onDestroy removes it so it cannot fire after the
	 * service is gone.
	 */
	private TimerTask bgScanTimeoutTask = new ScanTimerTask(this);

	/**
	 * Builds an explicit intent for this service with command in the extra that onStartCommand
	 * reads; for members, a value that matches no case is accepted and does nothing.
	 */
	public static Intent createCommandIntent(Context context, int command) {
		Intent intent = new Intent(context, MainService.class);
		intent.putExtra("command", command);
		return intent;
	}

	/**
	 * Enables member features. The field-held handlers are created only when null, so calling this
	 * again does not start a second anti-lost manager, call-state listener or TrafficStats.
	 */
	private void startFeatures() {
		AvWidget.refreshWidget(appContext);

		PrefsWrapper prefs = AppPrefs2.getInstance2(getApplicationContext()).antiLostPrefs;
		// Anti-lost starts when either the start flag or the lock flag is set in the anti-lost
		// prefs; both default to false.
		if ((prefs.getBoolean(AntiTheftKey.start, false) || prefs.getBoolean(AntiTheftKey.lock, false))
				&& antiLostHandler == null) {
			antiLostHandler = new AntiLostManager(this);
		}

		// The call-state listener has no setting and always starts for members.
		if (antiRadiationHandler == null) {
			antiRadiationHandler = new CallStateListener(this);
			antiRadiationHandler.startMonitoring();
		}

		if (StringBoolSettings.isSettingEnabled(this, AppStartupKey.IsRunMonitor)) {
			MonitorHandler.handleCommand(getApplicationContext(), MonitorHandler.COMMAND_START);
		}

		if (StringBoolSettings.isSettingEnabled(this, AppStartupKey.IsRunWebBlock)) {
			ProtectHandler.handleCommand(getApplicationContext(), ProtectHandler.COMMAND_START_INTERNET_BLOCK);
		}

		// Account and financial protection share one block, so either setting starts it with a
		// single command.
		if (IntBoolSettings.isSettingEnabled(this, ProtectionKey.account_protection)
				|| IntBoolSettings.isSettingEnabled(this, ProtectionKey.financial_security_protection)) {
			ProtectHandler.handleCommand(getApplicationContext(), ProtectHandler.COMMAND_START_FINANCIAL_ACCOUNT_BLOCK);
		}
		PrefsWrapper trafficPrefs = AppPrefs2.getInstance2(getApplicationContext()).trafficPrefs;
		// Traffic monitoring counts as on when the switch was never stored.
		if (trafficPrefs.getBoolean(TrafficSettings.switch_on, true) && trafficStats == null) {
			trafficStats = new TrafficStats(this);
		}

		// Passing true also delivers changes under descendant URIs of the contacts table.
		getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
				contactsObserver);
	}
	
	/**
	 * Forwards screen on/off from COMMAND_LCD_ON/OFF to traffic stats; the event is dropped while
	 * traffic monitoring is off.
	 */
	private void onScreenChanged(boolean screenOn) {
		if (trafficStats != null) {
			trafficStats.handleScreenEvent(screenOn);
		}
	}

	/**
	 * Chooses stop or start from the current membership reported by UserInfoHelper, not from the
	 * extras. The privacy space is told only when the extras differ. Example: old=true, new=false
	 * with isMember false gives stopFeatures, then setPrivacyOpen(true, false).
	 */
	private void onMembershipChanged(boolean oldMembership, boolean newMembership) {
		if (!UserInfoHelper.isMember(appContext)) {
			stopFeatures();
		} else {
			startFeatures();
		}

		if (oldMembership != newMembership) {
			privacySpaceHandler.setPrivacyOpen(oldMembership, newMembership);
		}
	}

	/**
	 * Reverses startFeatures, also sends stop commands to the monitor and protection handlers, and
	 * clears notifications. Fields are set to null so a later startFeatures creates them again.
	 */
	private void stopFeatures() {
		if (antiLostHandler != null) {
			antiLostHandler.shutdown();
			antiLostHandler = null;
		}

		if (antiRadiationHandler != null) {
			antiRadiationHandler.stopMonitoring();
			antiRadiationHandler = null;
		}

		if (trafficStats != null) {
			trafficStats.destroy();
			trafficStats = null;
		}

		// Wrapped so a failure here does not skip the rest of the teardown.
		try {
			getContentResolver().unregisterContentObserver(contactsObserver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		MonitorHandler.handleCommand(appContext, MonitorHandler.COMMAND_STOP);
		ProtectHandler.handleCommand(appContext, ProtectHandler.COMMAND_STOP_ALL);

		// cancel all notification
		CommonUtils.cancelNotification(this, 100000);
		CommonUtils.showGuideActivationNotice(appContext);
		CommonUtils.cancelNotification(appContext, 300000);
		CommonUtils.cancelNotification(appContext, 400000);
		CommonUtils.cancelNotification(appContext, 111);
		CommonUtils.cancelNotification(appContext, 500000);
		CommonUtils.cancelNotification(appContext, 500004);
		CommonUtils.cancelNotification(appContext, 500005);
	}

	/**
	 * Re-applies the firewall rules stored in NqAvWallPrefs, but only on a rooted device and only
	 * when the Wi-Fi or mobile uid list is non-empty. With both lists empty, no TrafficMonitor is
	 * created. release runs whether or not the monitor was available, and any exception is
	 * dropped.
	 */
	final void applyTrafficRules() {
		try {
			if (CloudManager.isDeviceRooted()) {
				SharedPreferences prefs = getSharedPreferences("NqAvWallPrefs", Context.MODE_PRIVATE);
				String uids_wifi = prefs.getString("DisallowedUidsWifi", "");
				String uids_3g = prefs.getString("DisallowedUids3G", "");

				if (!TextUtils.isEmpty(uids_wifi) || !TextUtils.isEmpty(uids_3g)) {
					TrafficMonitor monitor = new TrafficMonitor();
					if (monitor.isAvailable(this, false)) {
						monitor.applyRules(this, false);
					}
					monitor.release();
				}
			}
		} catch (Exception e) {
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is allowed here; the binder is built around this instance.
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		appContext = this.getApplicationContext();

		// A stored value of 2 (default 0) stops the service before any receiver, thread or
		// observer is set up; appContext is already assigned by then.
		int installType = AppPrefs.getIntPrefWithDefault(getApplicationContext(), 0);
		if (installType == 2) {
			stopSelf();
			return;
		}

		// The SIM-change check, screen receiver, log monitor, antivirus registration, SMS
		// interceptor and privacy space are set up for every user; only startFeatures depends on
		// membership.
		new ChangeSimCardHandler(getApplicationContext()).start();

		widgetStatWatcher = new ScreenReceiverManager(appContext);
		widgetStatWatcher.register();

		simMonitor = new LogMonitor(getApplicationContext());
		simMonitor.start();

		protectionManager = new AntivirusService(this);
		protectionManager.register();

		SmsInterceptor.getInstance(this);

		privacySpaceHandler = new PrivacySpaceManager(this);

		// Two worker threads start on each creation, each given this service.
		new MainServiceThread(this).start();
		new ScanThread(this).start();

		// COMMAND_SMI creates the handler if it is still null, which happens when onCreate
		// returned early.
		workHandler = new Handler();

		if (UserInfoHelper.isMember(appContext)) {
			startFeatures();
		}

		// Refreshes the traffic alert state for any user who has a uid, member or not.
		if (UserInfoHelper.hasUid(appContext)) {
			CommonUtils.updateTrafficAlertState(appContext, null, AppPrefs.getNotificationTitle(appContext),
					AppPrefs.isNotificationIconState(appContext));
		}
	}

	@Override
	public void onDestroy() {
		// Releases what this instance holds; unlike stopFeatures it sends no stop commands and
		// leaves notifications as they are.
		super.onDestroy();

		try {
			getContentResolver().unregisterContentObserver(contactsObserver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (simMonitor != null) {
			simMonitor.stop();
		}

		if (widgetStatWatcher != null) {
			widgetStatWatcher.unregister();
		}

		if (protectionManager != null) {
			protectionManager.unregister();
		}

		if (antiLostHandler != null) {
			antiLostHandler.shutdown();
			antiLostHandler = null;
		}

		if (antiRadiationHandler != null) {
			antiRadiationHandler.stopMonitoring();
			antiRadiationHandler = null;
		}

		if (batteryWatcher != null) {
			batteryWatcher.stopWatching();
			batteryWatcher = null;
		}

		if (trafficStats != null) {
			trafficStats.destroy();
			trafficStats = null;
		}

		// Cancels a pending background-scan timeout.
		if (workHandler != null) {
			workHandler.removeCallbacks(bgScanTimeoutTask);
		}
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as delivered when the system restarts a sticky service, skips dispatch
		// entirely.
		if (intent != null) {
			// The default COMMAND_BOOT_START does nothing beyond passing the member check.
			int command = intent.getIntExtra("command", COMMAND_BOOT_START);

			// Handled before the membership gate, so a user who just lost membership still gets
			// stopFeatures. For members, the switch below then sees 24, matches no case and does
			// nothing more.
			if (command == COMMAND_MEMBERSHIP_CHANGED) {
				boolean oldMembership = intent.getBooleanExtra(KEY_OLD_MEMBERSHIP, false);
				boolean newMembership = intent.getBooleanExtra(KEY_NEW_MEMBERSHIP, false);
				onMembershipChanged(oldMembership, newMembership);
			}

			// Non-members get no dispatch; START_STICKY still asks the system to restart the
			// service.
			if (!UserInfoHelper.isMember(appContext)) {
				return START_STICKY;
			}
			switch (command) {
			case COMMAND_BOOT_START:
				break;
			case COMMAND_SMS_SENT:
				AntiLostDemo.handleCommand(this, intent);
				break;
			case COMMAND_SMS_RECEIVE:
				ProtectHandler.handleCommand(this, intent);
				break;
			case COMMAND_SCHEDULE:
				// The uploader is created once and reused; start is called on every schedule
				// command.
				if (cloudScanner == null) {
					cloudScanner = new SuspectUploader(getApplicationContext(), uiHandler);
				}

				cloudScanner.start();
				break;
			case COMMAND_ANTI_MALWARE:
				MonitorHandler.handleCommand(this, intent);
				break;
			case COMMAND_UNINSTALL:
				WidgetHandler.handleCommand(getApplicationContext(), intent);
				break;
			case COMMAND_INSTALL:
				WidgetHandler.handleCommand(getApplicationContext(), intent);
				break;
			case COMMAND_SMI:
				// Example: the first SMI queues its package and posts the timeout 1,800,000 ms
				// later. A second SMI before COMMAND_SMI_STOP only queues its package.
				pendingPackageName = intent.getStringExtra("packageName");
				BackgroundScanHandler.addBGScanApk(getApplicationContext(), pendingPackageName);

				if (!bgScanScheduled) {
					bgScanScheduled = true;

					if (workHandler == null) {
						workHandler = new Handler();
					}

					workHandler.postDelayed(bgScanTimeoutTask, BG_SCAN_IDLE_TIME);
				}
				break;
			case COMMAND_SMI_STOP:
				// Clearing the flag lets the next COMMAND_SMI post a fresh timeout; a timeout
				// already posted is not removed here.
				bgScanScheduled = false;
				bgScanLimit = BG_SCAN_LIMIT;

				if (bgScanHandler != null) {
					bgScanHandler.stopScan();
					bgScanHandler = null;
				}
				break;
			case COMMAND_MTM:
				// Starts traffic stats only when it is not running; COMMAND_MTM_CONFIG also
				// creates it if needed before refreshing its configuration.
				if (trafficStats == null) {
					trafficStats = new TrafficStats(this);
				}

				break;
			case COMMAND_MTM_CONFIG:
				if (trafficStats == null) {
					trafficStats = new TrafficStats(this);
				}
				trafficStats.refreshConfig();
				break;
			case COMMAND_MTM_STOP:
				if (trafficStats != null) {
					trafficStats.destroy();
					trafficStats = null;
				}

				break;
			case COMMAND_BATTERY:

				// Repeated start commands do not create a second watcher.
				if (batteryWatcher == null) {
					batteryWatcher = new BatteryStatWatcher(this);
					batteryWatcher.startWatching();
				}
				break;
			case COMMAND_BATTERY_STOP:

				if (batteryWatcher != null) {
					batteryWatcher.stopWatching();
					batteryWatcher = null;
				}
				break;
			case COMMAND_SIMCHANGE:
				new ChangeSimCardHandler(this).start();
				break;
			case COMMAND_ANTI_THEFT:
				if (antiLostHandler == null) {
					antiLostHandler = new AntiLostManager(this);
				}
				break;
			case COMMAND_ANTI_THEFT_STOP:
				if (antiLostHandler != null) {
					antiLostHandler.shutdown();
					antiLostHandler = null;
				}
				break;
			case COMMAND_ANTI_THEFT_STOP_ALARM:
				// The alarm is stopped through a static call, but only while an anti-lost manager
				// exists.
				if (antiLostHandler != null) {
					AntiLostManager.stopAlarm();
				}
				break;
			case COMMAND_ANTI_THEFT_SMS:
				// The manager is created on demand, so an anti-theft SMS is handled even when
				// anti-lost was not started.
				if (antiLostHandler == null) {
					antiLostHandler = new AntiLostManager(this);
				}
				antiLostHandler.onCommandIntent(this, intent);
				break;
			case COMMAND_OP:
				new SendSmsTask(this, intent).start();
				break;
			case COMMAND_JALLAREN_INDEX:
				new FreeStrategyNotifier(this, intent).start();
				break;
			case COMMAND_NQ_ACCOUNT:
				PrefsWrapper prefs = AppPrefs2.getInstance2(this).jallarenPrefs;
				// Opens SlidePanel once, because the flag is cleared after the first launch.
				// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
				if (prefs.getBoolean(PreferenceKey.isFirstNotificationforInstall)) {
					Intent intent2 = new Intent(this, SlidePanel.class);
					intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					startActivity(intent2);
					prefs.setBoolean(PreferenceKey.isFirstNotificationforInstall, false);
				}
				break;
			case COMMAND_PRIVACY_SPACE:
				privacySpaceHandler.handleIntent(intent);
				break;
			case COMMAND_SWI_CHECK:
				// SWI_CHECK checks and reports the package, SWI_SENT_SMS only reports it, and
				// SWI_SCAN scans it and then refreshes all app lists.
				String packageName = intent.getStringExtra("packageName");
				SWIManager.checkInstalledPackage(appContext, packageName);
				SWIManager.SWIReceiver.reportInstalledPackage(appContext, packageName);
				break;
			case COMMAND_SWI_SENT_SMS:
				String packageName2 = intent.getStringExtra("packageName");
				SWIManager.SWIReceiver.reportInstalledPackage(appContext, packageName2);
				break;
			case COMMAND_SWI_SCAN:
				String packageName3 = intent.getStringExtra("packageName");
				SWIManager.scanInBackground(appContext, packageName3);
				AppListManager.refreshAllAppLists(appContext);
				break;
			case COMMAND_START_JALLAREN:
				// Launches the phone app's emergency dialer by explicit class name; NEW_TASK is
				// needed because the caller is a service.
				Intent stopSnap = new Intent();
				stopSnap.setClassName("com.android.phone", "com.android.phone.EmergencyDialer");
				stopSnap.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(stopSnap);
				break;
			case COMMAND_LCD_ON:
				onScreenChanged(true);
				break;
			case COMMAND_LCD_OFF:
				onScreenChanged(false);
				break;
			}
		}

		return START_STICKY;

	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	/**
	 * Field initializers run in textual order during construction, so contactsObserver below
	 * exists before startFeatures registers it.
	 */
	private static final int COMMAND_MEMBERSHIP_CHANGED = 24;
	private static final String KEY_OLD_MEMBERSHIP = "oldmembership";
	private static final String KEY_NEW_MEMBERSHIP = "newmembership";

	/**
	 * Given this service and a Handler created at construction. It is registered in startFeatures
	 * and unregistered in stopFeatures and onDestroy.
	 */
	private ContentObserver contactsObserver = new ContactObserver(this, new Handler());
}
