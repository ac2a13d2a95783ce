/*
 * Draws a home-screen widget with toggle buttons for Wi-Fi, airplane mode and ringer mode, a
 * cleanup button, a network-apps button and connection, memory and task figures. buildRemoteViews
 * ties each button to a broadcast back to this class whose data URI carries an action code.
 * onReceive reads that code, runs the matching toggle or screen, then calls refreshWidget, which
 * rebuilds the views and pushes them to every placed instance. State icons, figures and click
 * handling are active only when the first-page setting is off and the user is a member; otherwise
 * a button tap opens the splash activity.
 */
package com.jallaren.antivirus.widget;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.provider.Settings;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.jallaren.antivirus.AntiVirusSplash;
import com.jallaren.antivirus.common.JNIInterface;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.services.MainService;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.DebugLog;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.taskmanager.DialogActivity;
import com.jallaren.antivirus.trafficmonitor.ConnectionUidCollector;
import com.jallaren.antivirus.R;

import java.util.List;

public class AvWidget extends AppWidgetProvider implements
		LocationListener {
	/**
	 * Names the provider for getAppWidgetIds and updateAppWidget, so refreshWidget and
	 * updateWidgetList address all placed instances at once instead of looping over widget ids.
	 */
	static final ComponentName widgetComponent = new ComponentName(
			"com.melrelix.shield", "com.jallaren.antivirus.widget.AvWidget");

	/**
	 * Set by onUpdate, toggleWifi and resetWifiAlarm; setWifiAlarm returns early while this is
	 * null, and the location-provider callbacks only broadcast once it is set.
	 */
	private Context appContext;
	/**
	 * Holds the alarm service and pending broadcast of a scheduled Wi-Fi alarm; both are reset to
	 * null after the alarm is cancelled.
	 */
	private AlarmManager alarmManager;
	private PendingIntent wifiAlarmIntent;

	public static boolean enabled = false;

	Handler handler = new AvWidgetHandler(this);

	/**
	 * The CATEGORY_ALTERNATIVE category is how onReceive tells these button broadcasts from
	 * framework ones; code 7, for example, becomes the URI "custom:7", which onReceive reads back
	 * as 7.
	 */
	private static PendingIntent createActionIntent(Context context,
			int widgetId, int actionCode) {
		Intent intent = new Intent();
		intent.setClass(context, AvWidget.class);
		intent.addCategory(Intent.CATEGORY_ALTERNATIVE);
		// NOTE: this is a way to send an integer as additional data to a widget
		// pending intent with a unique identifier
		Uri data = Uri.parse("custom:" + actionCode);
		intent.setData(data);
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
	}

	@SuppressLint("InlinedApi")
	static RemoteViews buildRemoteViews(Context context, int widgetId) {

		RemoteViews widgetViews = new RemoteViews(context.getPackageName(),
				R.layout.appwidget2_layout);
		widgetViews.setOnClickPendingIntent(R.id.btnWifi,
				createActionIntent(context, widgetId, 0));

		widgetViews.setOnClickPendingIntent(R.id.btnAirplaneMode,
				createActionIntent(context, widgetId, 3));

		widgetViews.setOnClickPendingIntent(R.id.btnRingerMode,
				createActionIntent(context, widgetId, 7));

		widgetViews.setOnClickPendingIntent(R.id.rocketButton,
				createActionIntent(context, widgetId, 5));
		
		widgetViews.setOnClickPendingIntent(R.id.btnCurrentNet,
				createActionIntent(context, widgetId, 8));

		Intent mainIntent = new Intent(Intent.ACTION_MAIN);
		// NEW_TASK is required because the pending intent starts the activity from outside any
		// activity context.
		mainIntent
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mainIntent.setClass(context, AntiVirusSplash.class);

		PendingIntent launchIntent = PendingIntent.getActivity(context, 0,
				mainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		widgetViews.setOnClickPendingIntent(R.id.appwidgetLayout, launchIntent);

		// Without this gate the layout's default icons and texts stay as they are.
		if (!StringBoolSettings.isSettingEnabled(context, AppStartupKey.ShowFirstPage)
				&& UserInfoHelper.isMember(context)) {
			setStateIcons(widgetViews, context);
			fillStatsText(widgetViews, context);
		}

		return widgetViews;
	}

	/**
	 * Returns before building views or sending service commands when no instance is placed. The -1
	 * widget id is fine here because the update goes through the component, not through one id.
	 */
	public static void refreshWidget(Context context) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] componentIds = appWidgetManager.getAppWidgetIds(widgetComponent);
		if (componentIds == null || componentIds.length <= 0) {
			return;
		}
		RemoteViews remoteViews = AvWidget.buildRemoteViews(context, -1);
		appWidgetManager.updateAppWidget(widgetComponent, remoteViews);

		if (!StringBoolSettings.isSettingEnabled(context, AppStartupKey.ShowFirstPage)
				&& UserInfoHelper.isMember(context)) {
			// These are the same two service commands that onEnabled sends, behind the same gate.
			DebugLog.logDebug("", "AvWidget enabled = " + "onUpdate startService");
	        context.startService(MainService.createCommandIntent(context, 13));
	        context.startService(MainService.createCommandIntent(context, 6));
		}
	}

	/**
	 * Works like refreshWidget, but also empties the taskList container and, when basic is true,
	 * inserts a single appwidget_task row into it.
	 */
	public static void updateWidgetList(Context context, boolean basic) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		int[] componentIds = appWidgetManager.getAppWidgetIds(widgetComponent);
		if (componentIds == null || componentIds.length <= 0)
			return;

		RemoteViews remoteViews = AvWidget.buildRemoteViews(context, -1);
		remoteViews.removeAllViews(R.id.taskList);
		if (basic) {
			// Create an RemoteViews with a child view:
			RemoteViews child = new RemoteViews(context.getPackageName(),
					R.layout.appwidget_task);
			remoteViews.addView(R.id.taskList, child);
		}

		appWidgetManager.updateAppWidget(widgetComponent, remoteViews);
		
		if (!StringBoolSettings.isSettingEnabled(context, AppStartupKey.ShowFirstPage)
				&& UserInfoHelper.isMember(context)) {
			DebugLog.logDebug("", "AvWidget enabled = " + "onUpdate startService");
	        context.startService(MainService.createCommandIntent(context, 13));
	        context.startService(MainService.createCommandIntent(context, 6));
		}
	}

	/**
	 * The connected-apps figure is the size of the list from ConnectionUidCollector. The native
	 * helper is created for this call only and released with freeAll after every figure is read.
	 */
	private static void fillStatsText(RemoteViews widgetViews, Context context) {
		// get connected apps
		JNIInterface jniLib = new JNIInterface();
		List connectedApps = ConnectionUidCollector.getConnectedUids(
				context, jniLib);
		widgetViews.setTextViewText(R.id.textAccess,
				Integer.toString(connectedApps.size()));

		// sets memory usage figures
		double availMem = SystemUtil.getAvailMemory(context);
		double totalMem = SystemUtil.readTotalMemory();
		// The cast truncates, so a ratio of 0.256 shows as 25.
		int usedMemPercent = (int) ((availMem / totalMem) * 100);
		long freeMemBytes = ((long) availMem) / (1024 * 1024);
		widgetViews.setTextViewText(
				R.id.usedMemory,
				context.getString(R.string.widgetMemoryUsed,
						freeMemBytes + " MB (" + usedMemPercent + "%)"));

		// sets used Tasks count
		widgetViews.setTextViewText(
				R.id.usedTasks,
				context.getString(R.string.widgetTasksInBackground,
						SystemUtil.getTaskCount(context)));

		jniLib.freeAll();
	}

	/**
	 * With set true, one RTC alarm is scheduled. It broadcasts the Wi-Fi settings action after the
	 * waiting time read from a system property (default 20 s, so 20 * 1000 = 20000 ms from now).
	 * FLAG_CANCEL_CURRENT replaces any earlier pending intent. With set false, the scheduled alarm
	 * is cancelled.
	 */
	private void setWifiAlarm(boolean set) {
		if (appContext == null)
			return;

		if (set) {
			int iWaitingTime = SystemProperties.getInt(
					"settings.wifi.waitingtime", 20);
			Intent intent = new Intent("oms.wifi.startwifisettings");
			alarmManager = (AlarmManager) appContext
					.getSystemService(Context.ALARM_SERVICE);
			wifiAlarmIntent = PendingIntent.getBroadcast(appContext, 0, intent,
					PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			alarmManager.set(AlarmManager.RTC,
					System.currentTimeMillis() + iWaitingTime * 1000,
					wifiAlarmIntent);
		} else {
			// A broadcast may reach a new provider object whose fields are empty; FLAG_NO_CREATE
			// then looks up an existing pending intent and yields null when none exists, in which
			// case nothing is cancelled.
			if (alarmManager == null || wifiAlarmIntent == null) {
				alarmManager = (AlarmManager) appContext
						.getSystemService(Context.ALARM_SERVICE);
				wifiAlarmIntent = PendingIntent.getBroadcast(appContext, 0,
						new Intent("oms.wifi.startwifisettings"),
						PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
			}
			if (alarmManager != null && wifiAlarmIntent != null) {
				try {
					alarmManager.cancel(wifiAlarmIntent);
				} catch (Exception e) {
				}
			}
			alarmManager = null;
			wifiAlarmIntent = null;
		}
	}

	/**
	 * Maps the Wi-Fi state to 0 for off or unknown, 1 for on and 2 for enabling, disabling or any
	 * other value. setStateIcons and toggleWifi depend on exactly these three codes.
	 */
	private static int getWifiStateCode(Context context) {
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		switch (wm.getWifiState()) {
		case WifiManager.WIFI_STATE_DISABLING:
		case WifiManager.WIFI_STATE_ENABLING:
			return 2;
		case WifiManager.WIFI_STATE_DISABLED:
		case WifiManager.WIFI_STATE_UNKNOWN:
			return 0;
		case WifiManager.WIFI_STATE_ENABLED:
			return 1;
		default:
			return 2;
		}
	}

	private static void setStateIcons(RemoteViews widgetViews, Context context) {
		switch (getWifiStateCode(context)) {
		case 0:
			widgetViews.setImageViewResource(R.id.btnWifiImg,
					R.drawable.toggle_on_off);
			widgetViews.setImageViewResource(R.id.btnWifiState, R.drawable.light_off);
			break;
		case 1:
			widgetViews.setImageViewResource(R.id.btnWifiImg,
					R.drawable.toggle_on_on);
			widgetViews.setImageViewResource(R.id.btnWifiState, R.drawable.light_on);
			break;
		case 2:
			widgetViews.setImageViewResource(R.id.btnWifiImg,
					R.drawable.toggle_on_off);
			widgetViews.setImageViewResource(R.id.btnWifiState,
					R.drawable.light_off_off);
			break;
		}

		// Only silent mode shows the mute icon as on; vibrate and normal both fall to the off
		// icons.
		if (getRingerModeValue(context) == AudioManager.RINGER_MODE_SILENT) {
			widgetViews.setImageViewResource(R.id.btnRingerModeImg,
					R.drawable.toggle_mute_on);
			widgetViews.setImageViewResource(R.id.btnRingerModeState,
					R.drawable.light_on);
		} else {
			widgetViews.setImageViewResource(R.id.btnRingerModeImg,
					R.drawable.toggle_mute_off);
			widgetViews.setImageViewResource(R.id.btnRingerModeState,
					R.drawable.light_off);
		}

		// Only 0, 1 and 2 have icons; any other parsed value leaves the layout's default airplane
		// images.
		switch (getAirplaneModeState(context)) {
		case 0:
			widgetViews.setImageViewResource(R.id.btnAirplaneModeImg,
					R.drawable.toggle_off_off);
			widgetViews.setImageViewResource(R.id.btnAirplaneModeState,
					R.drawable.light_off);
			break;
		case 1:
			widgetViews.setImageViewResource(R.id.btnAirplaneModeImg,
					R.drawable.toggle_off_on);
			widgetViews.setImageViewResource(R.id.btnAirplaneModeState,
					R.drawable.light_on);
			break;
		case 2:
			widgetViews.setImageViewResource(R.id.btnAirplaneModeImg,
					R.drawable.toggle_off_off);
			widgetViews.setImageViewResource(R.id.btnAirplaneModeState,
					R.drawable.light_off_off);
			break;
		}

	}

	private static int getAirplaneModeState(Context context) {
		ContentResolver cr = context.getContentResolver();
		// Integer.parseInt throws NumberFormatException if the stored text is not a number.
		String airplaneMode = Settings.System.getString(cr,
				Settings.System.AIRPLANE_MODE_ON);

		// A device that never stored the setting has airplane mode off.
		return airplaneMode == null ? 0 : Integer.parseInt(airplaneMode);
	}

	/**
	 * Stores the context for setWifiAlarm. State 2 (switching) changes nothing, so a tap during a
	 * transition is ignored. Turning Wi-Fi on schedules the alarm and turning it off cancels it.
	 */
	private void toggleWifi(Context context) {
		appContext = context;
		WifiManager wm = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		int state = getWifiStateCode(context);
		if (state == 1) {
			wm.setWifiEnabled(false);

			Toast.makeText(context.getApplicationContext(),
					R.string.k_msgWifiOFF,
					Toast.LENGTH_LONG).show();
			setWifiAlarm(false);
		} else if (state == 0) {
			wm.setWifiEnabled(true);
			Toast.makeText(context.getApplicationContext(),
					R.string.k_msgWifiON, Toast.LENGTH_LONG)
					.show();
			setWifiAlarm(true);
		}
	}

	/**
	 * Reached from onReceive for the INIT_WIFI_SETTINGS action; it cancels any pending Wi-Fi
	 * alarm.
	 */
	private void resetWifiAlarm(Context context) {
		appContext = context;
		setWifiAlarm(false);
	}

	/**
	 * Unlike getAirplaneModeState, this never parses the stored text, so a non-numeric value
	 * counts as on and is reset to "0". The redraw comes from the refreshWidget call at the end of
	 * onReceive.
	 */
	private void toggleAirplaneMode(Context context) {

		ContentResolver cr = context.getContentResolver();
		String airplaneMode = android.provider.Settings.System.getString(cr,
				android.provider.Settings.System.AIRPLANE_MODE_ON);

		// A missing value or "0" counts as off; any other stored value counts as on and is switched
		// to "0". The broadcast carries the new state in the "state" extra.
		if (airplaneMode == null || airplaneMode.equals("0")) {

			Settings.System.putString(cr, Settings.System.AIRPLANE_MODE_ON, "1");
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			intent.putExtra("state", true);
			context.sendBroadcast(intent);
		} else {

			Settings.System.putString(cr, Settings.System.AIRPLANE_MODE_ON, "0");
			Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
			intent.putExtra("state", false);
			context.sendBroadcast(intent);
		}
	}

	private void noOp(Context context) {
	}

	/**
	 * Reached for action code 1; NEW_TASK is needed because a receiver context is not an activity.
	 */
	private void openDisplaySettings(Context context) {

		Intent intent = new Intent(Settings.ACTION_DISPLAY_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	@SuppressLint("InlinedApi")
	private static int getBluetoothState(Context context) {
		// A device with no Bluetooth adapter reports 0, the same as off.
		BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();

		if (null == bta) {
			return 0;
		}

		int state = bta.getState();

		switch (state) {
		case BluetoothAdapter.STATE_OFF:
			return 0;
		case BluetoothAdapter.STATE_ON:
			return 1;
		case BluetoothAdapter.STATE_TURNING_ON:
		case BluetoothAdapter.STATE_TURNING_OFF:
		default:
			return 2;
		}
	}

	private void toggleBluetooth(Context context) {
		// Does nothing while airplane mode is on, or while the adapter is turning on or off (state
		// 2).
		if (isAirplaneModeOn(context)) {
			return;
		}

		int state = getBluetoothState(context);
		if (state == 1) {
			SystemUtil.setBluetoothEnabled(false);
		} else if (state == 0) {
			SystemUtil.setBluetoothEnabled(true);
		}
	}

	private void toggleRingerMode(Context context) {
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		// Silent switches to normal; normal and vibrate both switch to silent.
		int state = am.getRingerMode();
		if (state == AudioManager.RINGER_MODE_SILENT) {
			am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		} else {
			am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		}
		AvWidget.refreshWidget(context);
	}

	private static int getRingerModeValue(Context context) {
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);

		return am.getRingerMode();
	}

	// for check airplane mode on
	private boolean isAirplaneModeOn(Context context) {
		// The default of 0 treats a missing setting as off; any value above zero counts as on.
		ContentResolver cr = context.getContentResolver();
		int airplaneMode;

		airplaneMode = Settings.System.getInt(cr, Settings.System.AIRPLANE_MODE_ON, 0);

		return (airplaneMode > 0);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {
		// Runs when the last instance is removed and sends commands 14 and 7 behind the same gate
		// that onEnabled uses.
		DebugLog.logDebug("", "AvWidget enabled = " + "false");
		if (!StringBoolSettings.isSettingEnabled(context, AppStartupKey.ShowFirstPage)
				&& UserInfoHelper.isMember(context)) {
	        context.startService(MainService.createCommandIntent(context, 14));
	        context.startService(MainService.createCommandIntent(context, 7));
		}
	}

	@Override
	public void onEnabled(Context context) {
		// Runs when the first instance is placed; it sends the same two commands as refreshWidget.
		DebugLog.logDebug("", "AvWidget enabled = " + "true");
		if (!StringBoolSettings.isSettingEnabled(context, AppStartupKey.ShowFirstPage)
				&& UserInfoHelper.isMember(context)) {
	        context.startService(MainService.createCommandIntent(context, 13));
	        context.startService(MainService.createCommandIntent(context, 6));
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onProviderDisabled(String provider) {

		// The explicit broadcast has no action or category, so onReceive skips click handling and
		// only refreshes the widget.
		if (appContext != null) {
			Intent intent = new Intent();
			intent.setClass(appContext, AvWidget.class);
			appContext.sendBroadcast(intent);
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		if (appContext != null) {
			Intent intent = new Intent();
			intent.setClass(appContext, AvWidget.class);
			appContext.sendBroadcast(intent);
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	public void onReceive(Context context, Intent intent) {
		// super dispatches framework widget broadcasts to onUpdate, onEnabled, onDisabled and
		// onDeleted before the click checks. Every broadcast ends in refreshWidget.
		super.onReceive(context, intent);

		if (intent.hasCategory(Intent.CATEGORY_ALTERNATIVE)) {
			if (StringBoolSettings.isSettingEnabled(context, AppStartupKey.ShowFirstPage)
					|| !UserInfoHelper.isMember(context)) {
				DebugLog.logDebug("AVService", "onReceive ShowFirstPage = " + "true");

				Intent firstintent = new Intent(context, AntiVirusSplash.class);
				firstintent
						.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(firstintent);
				return;
			} else {
				Uri uri = intent.getData();
				// For "custom:5", getSchemeSpecificPart returns "5".
				int action = Integer.parseInt(uri.getSchemeSpecificPart());
				if (action == 0) {
					toggleWifi(context);
				} else if (action == 1) {
					openDisplaySettings(context);
				} else if (action == 2) {
					noOp(context);
				} else if (action == 3) {
					toggleAirplaneMode(context);
				} else if (action == 4) {
					toggleBluetooth(context);
				} else if (action == 7) {
					toggleRingerMode(context);
				} else if (action == 5) {
					// A toast appears instead of the cleanup dialog when no task can be killed or
					// the last clean was at most 10 s ago. For example, a clean 1000 ms ago gives
					// the toast, while one 15000 ms ago opens the dialog. A lastCleanTime in the
					// future fails the first test and opens the dialog.
					long time = System.currentTimeMillis();
					List apps = SystemUtil.getKillableTasks(context);
					if (apps.size() == 0) {
						Toast.makeText(context,
								R.string.OptimizationManagerToast,
								Toast.LENGTH_SHORT).show();
					} else if (time >= DialogActivity.lastCleanTime
							&& (time - DialogActivity.lastCleanTime) <= 10 * 1000) {
						Toast.makeText(context,
								R.string.OptimizationManagerToast,
								Toast.LENGTH_SHORT).show();
					} else {
						SystemUtil.showDialogAndUpdate(context, true);
					}
				} else if (action == 8) {
					// Starts CurrentNetAppWidget in a new task and keeps it out of the recents
					// list.
					Intent adIntent = new Intent(context,
							CurrentNetAppWidget.class);
					adIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					context.startActivity(adIntent);
				}
			}
		}

		if ("android.intent.action.INIT_WIFI_SETTINGS".equals(intent.getAction()))
			resetWifiAlarm(context);

		AvWidget.refreshWidget(context);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * The appWidgetIds are not used, because refreshWidget updates every instance through the
	 * component.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		DebugLog.logDebug("", "AvWidget enabled = " + "onUpdate");
		appContext = context;
		AvWidget.refreshWidget(context);
	}
}
