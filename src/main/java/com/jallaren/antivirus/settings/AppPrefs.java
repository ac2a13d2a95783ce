/*
 * Static typed getters and setters over one shared preference store, which every method reaches
 * through the prefs field of AppPrefs2.getInstance2(context). The generic accessors take a
 * PreferenceKey and a value type, and the named helpers below bind one fixed key and, where
 * needed, a default. Calendar values are stored as strings made by
 * DateUtils.formatCompactDateTime, so the matching getters hand back those strings, not calendars.
 * getActiveTime is the one getter that also writes, filling in its value on first read.
 */
package com.jallaren.antivirus.settings;

import android.content.Context;

import com.jallaren.android.DateUtils;
import com.jallaren.antivirus.R;

import java.util.Calendar;

public class AppPrefs {

	/**
	 * Reads with no caller-supplied default, so what a missing key yields is decided by the
	 * PrefsWrapper getString(key) overload.
	 */
	public static String getStringPref(Context context, PreferenceKey key) {
		return getPreferenceStore(context).getString(key);
	}

	public static String getStringPrefOrDefault(Context context,
			PreferenceKey key, String defValue) {
		return getPreferenceStore(context).getString(key, defValue);
	}

	public static void setStringPref(Context context, PreferenceKey key,
			String value) {
		getPreferenceStore(context).setString(key, value);
	}

	/**
	 * Returns the boolean value stored under key, read through the no-default getBoolean; it does
	 * not test whether the key is present.
	 */
	public static boolean hasPref(Context context, PreferenceKey key) {
		return getPreferenceStore(context).getBoolean(key);
	}

	public static boolean getBooleanPref(Context context, PreferenceKey key,
			boolean defaultValue) {
		return getPreferenceStore(context).getBoolean(key, defaultValue);
	}

	public static void setBooleanPref(Context context, PreferenceKey key,
			boolean value) {
		getPreferenceStore(context).setBoolean(key, value);
	}

	public static int getIntPref(Context context, PreferenceKey key) {
		return getPreferenceStore(context).getInt(key);
	}

	public static long getLongPref(Context context, PreferenceKey key) {
		return getPreferenceStore(context).getLong(key);
	}

	public static long getLongPrefWithDefault(Context context,
			PreferenceKey key, long defValue) {
		return getPreferenceStore(context).getLong(key, defValue);
	}

	public static void setIntPref(Context context, PreferenceKey key, int i) {
		getPreferenceStore(context).setInt(key, i);
	}

	public static int getIntPrefWithDefault(Context context, PreferenceKey key,
			int defValue) {
		return getPreferenceStore(context).getInt(key, defValue);
	}

	/**
	 * Overload without a key: it always reads PreferenceKey.softwareupdatetype, the value written
	 * by setSoftwareUpdateType.
	 */
	public static int getIntPrefWithDefault(Context context, int defValue) {
		return getIntPrefWithDefault(context, PreferenceKey.softwareupdatetype,
				defValue);
	}

	public static void setLongPref(Context context, PreferenceKey key, long l) {
		getPreferenceStore(context).setLong(key, l);
	}

	/**
	 * Defaults to true, so a store in which isFirstRun was never written reports a first run until
	 * a caller stores false under that key.
	 */
	public static boolean isFirstRun(Context context) {
		return getBooleanPref(context, PreferenceKey.isFirstRun, true);
	}

	/**
	 * Cloud scan state reads as false when nothing was stored.
	 */
	public static boolean isCloudScanState(Context context) {
		return getBooleanPref(context, PreferenceKey.cloudscanstate, false);
	}

	/**
	 * Takes a boxed Boolean that is unboxed into setBooleanPref, so passing null throws a
	 * NullPointerException; setNotificationIconState, setSoftExitState and setShowFirstDialog
	 * behave the same way.
	 */
	public static void setCloudScanState(Context context, Boolean cloudscanstate) {
		setBooleanPref(context, PreferenceKey.cloudscanstate, cloudscanstate);
	}

	/**
	 * Stores the calendar as a compact date-time string; getNextPeriodScanTime returns that string
	 * unchanged, and clearNextPeriodScanTime overwrites it.
	 */
	public static void setNextPeriodScanTime(Context context,
			Calendar lastDailyCheckTime) {
		setStringPref(context, PreferenceKey.next_period_scan_time, DateUtils
				.formatCompactDateTime(lastDailyCheckTime));
	}

	public static String getNextPeriodScanTime(Context context) {
		return getStringPref(context, PreferenceKey.next_period_scan_time);
	}

	/**
	 * Clears by writing an empty string rather than removing the key, so readers must treat an
	 * empty result as no scheduled scan.
	 */
	public static void clearNextPeriodScanTime(Context context) {
		setStringPref(context, PreferenceKey.next_period_scan_time, "");

	}

	/**
	 * Written with the same formatter as setNextPeriodScanTime, so the next and last scan times
	 * share one string format.
	 */
	public static void setLastPeriodScanTime(Context context,
			Calendar lastDailyCheckTime) {
		setStringPref(context, PreferenceKey.last_period_scan_time, DateUtils
				.formatCompactDateTime(lastDailyCheckTime));
	}

	public static String getLastPeriodScanTime(Context context) {
		return getStringPref(context, PreferenceKey.last_period_scan_time);
	}

	public static void setFirstCloudScanTime(Context context,
			Calendar firstCloudScanTime) {
		setStringPref(context, PreferenceKey.first_cloud_scan_time, DateUtils
				.formatCompactDateTime(firstCloudScanTime));
	}

	public static String getFirstCloudScanTime(Context context) {
		return getStringPref(context, PreferenceKey.first_cloud_scan_time);
	}

	public static void setNotificationIconState(Context context,
			Boolean notifcationIconState) {
		setBooleanPref(context, PreferenceKey.NotificationIconState,
				notifcationIconState);
	}

	/**
	 * Reads as false when no icon state was stored.
	 */
	public static boolean isNotificationIconState(Context context) {
		return getBooleanPref(context, PreferenceKey.NotificationIconState,
				false);
	}

	public static boolean isSoftExitState(Context context) {
		return getBooleanPref(context, PreferenceKey.softExitState, false);
	}

	public static void setSoftExitState(Context context, Boolean softexitstate) {
		setBooleanPref(context, PreferenceKey.softExitState, softexitstate);
	}

	public static void setNotificationTitle(Context context,
			String notificationTitle) {
		setStringPref(context, PreferenceKey.notificationTitle,
				notificationTitle);
	}

	/**
	 * Falls back to the app_shortcut_name string resource, resolved through the given context on
	 * every call, when no title is stored.
	 */
	public static String getNotificationTitle(Context context) {
		return getStringPrefOrDefault(context, PreferenceKey.notificationTitle,
				context.getString(R.string.app_shortcut_name));
	}

	public static void setSoftUpdateMessage(Context context,
			String softUpdateMessage) {
		setStringPref(context, PreferenceKey.softUpdateMassage,
				softUpdateMessage);
	}

	/**
	 * Pairs with setSoftUpdateMessage under the softUpdateMassage key; the force-update message is
	 * kept under a separate key.
	 */
	public static String getSoftUpdateMessage(Context context) {
		return getStringPref(context, PreferenceKey.softUpdateMassage);
	}

	public static void setSoftForceUpdateMessage(Context context,
			String softForceUpdateMessage) {
		setStringPref(context, PreferenceKey.softForceUpdateMassage,
				softForceUpdateMessage);
	}

	public static String getSoftForceUpdateMessage(Context context) {
		return getStringPref(context, PreferenceKey.softForceUpdateMassage);
	}

	public static void setShowFirstDialog(Context context, Boolean showFirstDLg) {
		setBooleanPref(context, PreferenceKey.showfirstdialog, showFirstDLg);
	}

	public static boolean isShowFirstDialog(Context context) {
		return getBooleanPref(context, PreferenceKey.showfirstdialog, false);
	}

	/**
	 * This is the value read back by the getIntPrefWithDefault overload that takes no key.
	 */
	public static void setSoftwareUpdateType(Context context,
			int softwareUpdateType) {
		setIntPref(context, PreferenceKey.softwareupdatetype,
				softwareUpdateType);
	}

	/**
	 * Read without a default, so an absent value follows whatever PrefsWrapper.getInt(key)
	 * returns.
	 */
	public static int getOldVersionCode(Context context) {
		return AppPrefs.getIntPref(context, PreferenceKey.oldversionCode);
	}

	public static String getNewInstallApk(Context context) {
		return getStringPref(context, PreferenceKey.newinstallapk);
	}

	public static void setNewInstallApk(Context context, String apkName) {
		AppPrefs.setStringPref(context, PreferenceKey.newinstallapk, apkName);
	}

	/**
	 * Returns a fixed version string when none has been stored; setIncomingPhoneNumberVersion
	 * replaces it.
	 */
	public static String getIncomingPhoneNumberVersion(Context context) {
		return getStringPrefOrDefault(context, PreferenceKey.incoming_phonenumber_version, "1106201101");
	}

	public static void setIncomingPhoneNumberVersion(Context context,
			String version) {
		AppPrefs.setStringPref(context, PreferenceKey.incoming_phonenumber_version,
				version);
	}

	/**
	 * Stores the time string exactly as given, with no formatting, unlike the Calendar-based
	 * setters in this class.
	 */
	public static void setLastScanTime(Context context, String time) {
		AppPrefs.setStringPref(context, PreferenceKey.last_scan_time, time);
	}

	public static String getLastScanTime(Context context) {
		return AppPrefs.getStringPref(context, PreferenceKey.last_scan_time);
	}

	/**
	 * Falls back to a fixed version string when no latest virus version is stored.
	 */
	public static String getLatestVirusVersion(Context context) {
		return AppPrefs.getStringPrefOrDefault(context,
				PreferenceKey.latestvirusversion, "2011100101");
	}

	
	/**
	 * Stores the next traffic-adjust check as a compact date-time from a Calendar; the last check
	 * is stamped by setLastTrafficAdjustDailyCheckTime instead.
	 */
	public static void setNextTrafficAdjustDailyCheckTime(Context context,
			Calendar lastDailyCheckTime) {
		setStringPref(context, PreferenceKey.next_trafficadjust_dailycheck_time,
				DateUtils.formatCompactDateTime(lastDailyCheckTime));
	}
	
	
	/**
	 * Takes no time argument: it records today as produced by DateUtils.getTodayCompact, while the
	 * matching next-check setter stores a string formatted from a Calendar with
	 * formatCompactDateTime.
	 */
	public static void setLastSoftUpdateDailyCheckTime(Context context) {
		setStringPref(context,
				PreferenceKey.last_softupdate_dialycheck_time, DateUtils
						.getTodayCompact());
	}

	public static void setNextSoftUpdateDailyCheckTime(Context context,
			Calendar nextDailyCheckTime) {
		setStringPref(context,
				PreferenceKey.next_softupdate_dialycheck_time, DateUtils
						.formatCompactDateTime(nextDailyCheckTime));
	}
	
	/**
	 * Also stamps today through getTodayCompact rather than taking a Calendar.
	 */
	public static void setLastTrafficAdjustDailyCheckTime(Context context) {
		setStringPref(context,
				PreferenceKey.last_trafficadjust_dailycheck_time, DateUtils
						.getTodayCompact());
	}
	
	public static void setIsNeedSecurityDownload(Context context,
			boolean isNeedSecurityDownload) {
		setBooleanPref(context, PreferenceKey.isNeedSecurityDownload,
				isNeedSecurityDownload);
	}
	
	
	/**
	 * Formats the calendar once and stores it; getActiveTime calls this when it seeds a missing
	 * value.
	 */
	public static void setActiveTime(Context context,	Calendar calendar) {
		setStringPref(context, PreferenceKey.active_time, 
					DateUtils.formatCompactDateTime(calendar));
	}
	

	/**
	 * Initializes the active time lazily: the first read, or any read after an empty string was
	 * stored, writes the current time and returns it, so later reads return that same stamp.
	 */
	public static String getActiveTime(Context context) {

		// Goes to AppPrefs2 directly, which is the same store getPreferenceStore returns.
		String activeTime = AppPrefs2.getInstance2(context).prefs
				.getString(PreferenceKey.active_time);

		// no stored value yet: store and return the current time
		if (null == activeTime || activeTime.length() == 0) {

			Calendar calendar = Calendar.getInstance();
			setActiveTime(context, calendar);

			// Formats the same Calendar that was just stored, so the returned string equals the
			// stored one.
			activeTime = DateUtils.formatCompactDateTime(calendar);
		}

		return activeTime;
	}

	/**
	 * Expired and will-expire dialog flags both read as false until set to true.
	 */
	public static void setAlreadyShowExpiredDialog(Context context, boolean isAlreadyShow) {
		setBooleanPref(context, PreferenceKey.already_show_expired_dlg, isAlreadyShow);
	}
	
	public static boolean isAlreadyShowExpiredDialog(Context context) {
		return getBooleanPref(context, PreferenceKey.already_show_expired_dlg, false);
	}
	
	public static void setAlreadyShowWillExpiredDialog(Context context, boolean isAlreadyShow) {
		setBooleanPref(context, PreferenceKey.already_show_will_expired_dlg, isAlreadyShow);
	}
	
	public static boolean isAlreadyShowWillExpiredDialog(Context context) {
		return getBooleanPref(context, PreferenceKey.already_show_will_expired_dlg, false);
	}
	

	/**
	 * Falls back to the app_shortcut_name resource, the same default the notification title uses.
	 */
	public static String getLauncherShortcutName(Context context) {

		PrefsWrapper prefs = getPreferenceStore(context);
		return prefs.getString(PreferenceKey.launcher_shortcut_name,
				context.getString(R.string.app_shortcut_name));
	}

	public static void setLauncherShortcutName(Context context, String name) {
		setStringPref(context, PreferenceKey.launcher_shortcut_name, name);
	}

	/**
	 * Uses its own optimize_shortcut_name resource as the default when no name is stored.
	 */
	public static String getOptimizeShortcutName(Context context) {

		PrefsWrapper prefs = getPreferenceStore(context);
		return prefs.getString(PreferenceKey.optimize_shortcut_name,
				context.getString(R.string.optimize_shortcut_name));
	}

	/**
	 * Single access point for the store; each call asks AppPrefs2.getInstance2 again instead of
	 * holding a reference, so this class keeps no fields of its own.
	 */
	private static PrefsWrapper getPreferenceStore(Context context) {
		return AppPrefs2.getInstance2(context).prefs;
	}
}
