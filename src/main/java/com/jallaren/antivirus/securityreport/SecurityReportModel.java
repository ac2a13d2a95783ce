/*
 * Gathers the data behind the security report: dangerous files and packages, two cloud risk lists,
 * virus database age, memory and process figures, boot and installed-app counts, and contact
 * backup settings. The constructor creates a ReportHandler on the calling thread and starts a
 * thread whose RefreshTask loads everything once. requestRefresh calls made before that first load
 * ends are remembered and replayed through message 1000. Each load holds
 * SecurityReportPanel.reportLock and stops between stages once sNoticeShown is set. The three risk
 * lists are static, shared by all instances, and cleared and refilled in place.
 */
package com.jallaren.antivirus.securityreport;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import com.jallaren.antivirus.cloud.model.CloudDataStore;
import com.jallaren.antivirus.cloud.model.CloudScanResult;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.contact.vcard.ContactsQuery;
import com.jallaren.antivirus.settings.AntiTheftKey;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.AppPrefs2;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.ContactBackupKey;
import com.jallaren.antivirus.settings.PrefsWrapper;
import com.jallaren.antivirus.settings.ProtectionKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.settings.WidgetSettingKey;
import com.jallaren.antivirus.whitelist.AppScanInfo;

public class SecurityReportModel {
	ReportCallback		callback = null;
	Handler				handler = null;
	final long					delayMs = 1000;

	/**
	 * Static and reused across loads, so a list handed out by a getter is the same object the next
	 * load clears and refills.
	 */
	public static ArrayList<CloudScanResult>	highRiskApps = null;
	public static ArrayList<CloudScanResult> 	lowRiskApps = null;
	public static ArrayList<CloudScanResult> 	virusApps = null;
	
	public SecurityReportModel(ReportCallback callback) {
		// The no-argument Handler binds to the constructing thread's Looper, so the model must be
		// built on a thread that has one; replayed scans run on that thread.
		this.handler = new ReportHandler(this);
		this.callback = callback;
		// The first load runs off the calling thread, and initialized stays false until it
		// finishes.
		RefreshTask task = new RefreshTask(this);
		(new Thread(task)).start();
	}

	final void refreshData() {
		// Stages run in a fixed order and sNoticeShown is rechecked after each one, so a notice
		// shown mid-load leaves the later fields holding their previous values.
		synchronized (SecurityReportPanel.reportLock) {
			if (SecurityReportPanel.sNoticeShown) {
				return;
			}
			loadVirusAndAppData();
			if (SecurityReportPanel.sNoticeShown) {
				return;
			}
			loadMemoryInfo();
			if (SecurityReportPanel.sNoticeShown ||
				SecurityReportPanel.sNoticeShown) {
				return;
			}
			loadContactSettings();
		}
	}

	/**
	 * lock guards initialized, pendingRefresh and lastScanTime, while
	 * SecurityReportPanel.reportLock serialises the data loads themselves.
	 */
	Object lock = new Object();
	boolean initialized = false;
	boolean pendingRefresh = false;

	/**
	 * Before the first load completes, this only sets pendingRefresh, so several early calls
	 * collapse into one replayed scan; afterwards startScan runs directly on the caller's thread.
	 */
	public void requestRefresh() {
		synchronized (lock) {
			if (!initialized) {
				pendingRefresh = true;
				return;
			}
		}
		startScan();
	}

	/**
	 * Reloads all data synchronously on the calling thread and records the scan time. It then
	 * drops any previous ReportRefreshTask, announces the start with report code -1 and launches a
	 * new task tagged with the recorded time.
	 */
	void startScan() {
		refreshData();

		synchronized (lock) {
			lastScanTime = System.currentTimeMillis();
		}

		retryCount = 0;
		// keep only the last task in the queue.
		if (scanTask != null) {
			try {
				scanTask.cancel(false);
			} catch (Exception ignored) {
			} finally {
				scanTask = null;
			}
		}
		
		callback.onReport(-1, null);
		
		scanTask = new ReportRefreshTask(this, lastScanTime);
		scanTask.execute();	
	}

	long				lastScanTime;
	boolean				refreshing = false;
	int 				unusedCounter = 0;
	int 				retryCount = 0;
	ReportRefreshTask 	scanTask = null;

	/**
	 * Zeroes lastScanTime and drops the current task under lock; the time is reset even when there
	 * is no task.
	 */
	public void cancelScan() {
		synchronized (lock) {
			lastScanTime = 0;
			if (scanTask != null) {
				try {
					scanTask.cancel(false);
				} catch (Exception ignored) {
				} finally {
					scanTask = null;
				}
			}
		}
	}
	
	/**
	 * Holds the installed version string, with dashes inserted after its fourth and sixth
	 * characters when it has at least eight, and unchanged otherwise.
	 */
	String	virusDbDate;
	boolean	virusDbOutdated;
	/**
	 * Whole days since the stored time string; -1 when that string is missing, shorter than two
	 * characters or unparsable.
	 */
	int		virusDbAgeDays;
	String	virusDbDateRaw;

	int		contactCount;
	String	contactBackupLimit;
	String  contactBackupTime;
	boolean contactChanged;

	/**
	 * Set from SystemUtil.getAvailMemory and used as the numerator when computing
	 * memoryUsagePercent.
	 */
	long	memoryTotal;
	int		memoryUsagePercent;
	int		processCount;

	int		bootAppCount;
	int		systemAppCount;

	/**
	 * Splits a string of the form year-month-day hour:minute:second at its first two dashes, first
	 * space and first two colons. It builds a local-time Date with the deprecated constructor,
	 * which takes years since 1900 and zero-based months. Missing separators, a leading dash or
	 * nothing after the second dash raise IllegalArgumentException. Non-numeric fields raise
	 * NumberFormatException from Integer.parseInt.
	 */
	private static Date parseDate(String date) {
		if (date == null){
			throw new IllegalArgumentException();
		}
		int firstDash = date.indexOf('-');
		int secondDash = date.indexOf('-', firstDash + 1);
		int firstSpace = date.indexOf(' ');
		int firstColon = date.indexOf(':');
		int secondColon = date.indexOf(':', firstColon + 1);
		if (secondDash == -1 || firstDash == 0 || 
			secondDash + 1 == date.length() || 
			firstSpace < 0 || firstColon == -1 || 
			secondColon == -1) {
			throw new IllegalArgumentException();
		}
		int year = Integer.parseInt(date.substring(0,firstDash));
		int month = Integer.parseInt(date.substring(firstDash + 1, secondDash));
		int day = Integer.parseInt(date.substring(secondDash + 1,firstSpace));
		int hour = Integer.parseInt(date.substring(firstSpace + 1, firstColon));
		int minute = Integer.parseInt(date.substring(firstColon + 1,secondColon));
		int second = Integer.parseInt(date.substring(secondColon + 1,date.length()));
		return new Date(year - 1900, month - 1, day, hour, minute, second);
	}
	
	/**
	 * virusDbDateRaw is reset first and set only after a successful parse, so it stays empty
	 * whenever virusDbAgeDays ends up -1.
	 */
	private void loadVirusDbDate() {
		this.virusDbDateRaw = "";
		String latestVirusTime = AppPrefs.getLastScanTime(this.callback.getContext());
		if (latestVirusTime == null || latestVirusTime.length() <= 1) {
			virusDbAgeDays = -1;
		} else {
			try {
				Date virusDbDate = parseDate(latestVirusTime);
				Date now = new Date();
				long msPassed = now.getTime() - virusDbDate.getTime();
				// Integer division truncates toward zero: 36 hours gives 1 day, and a time less
				// than a day ahead gives 0, which the check below keeps. Only a time at least a
				// full day ahead turns negative and becomes 1.
				long daysPassed = msPassed / (1000 * 60 * 60 * 24);
				virusDbAgeDays = (int) daysPassed;
				this.virusDbDateRaw = latestVirusTime;

				// a date in the future counts as one day
				if (virusDbAgeDays < 0) {
					virusDbAgeDays = 1;
				}
			} catch (Exception e) {
				// Any parse failure, including NumberFormatException from parseDate, marks the
				// date as unknown.
				virusDbAgeDays = -1;
			}
		}
	}

	/**
	 * Marks the database outdated when the latest known version string sorts after the installed
	 * one. Otherwise it does so when the installed version's date lies 15 or more days before
	 * today. The installed version defaults to a built-in string when the setting is absent.
	 */
	private void checkVirusDbOutdated() {
		String latestVersion = AppPrefs.getLatestVirusVersion(this.callback.getContext());
		String virusDBVer = StringBoolSettings.getStringSettingOr(this.callback.getContext(), AppStartupKey.virusDBVer, "2012031601");
		
		if (virusDBVer.length() >= 8) {
			this.virusDbDate = virusDBVer.substring(0, 4) + "-" 
				+ virusDBVer.substring(4, 6) + "-" 
				+ virusDBVer.substring(6, 8);
		} else {
			this.virusDbDate = virusDBVer;
		}

		// compareTo orders the strings character by character, so it matches numeric version order
		// only while both are digit strings of the same length.
		if (latestVersion.compareTo(virusDBVer) > 0) {
			this.virusDbOutdated = true;
		} else {
			// Fallback date used when the version's leading digits can't be parsed.
			int year = 2011;
			int month = 6;
			int day = 10;

			try {
				year = Integer.parseInt(virusDBVer.substring(0, 4));
				month = Integer.parseInt(virusDBVer.substring(4, 6));
				day = Integer.parseInt(virusDBVer.substring(6, 8));
			} catch (NumberFormatException | StringIndexOutOfBoundsException e) {
				// use the default date
				year = 2011;
				month = 6;
			}
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
			Date currentData = new Date(System.currentTimeMillis());
			Date dbData = null;
			long totalDays = 0;
			try {
				dbData = simpleDateFormat.parse(year + "/" + month + "/" + day);
				// Formatting and reparsing today drops the time of day, so both dates sit at
				// midnight before subtracting. A database 14 days old stays current, while one 15
				// days old is flagged.
				currentData = simpleDateFormat.parse(simpleDateFormat.format(currentData));
				totalDays = (currentData.getTime() - dbData.getTime()) / 1000 / 60 / 60 / 24;
			} catch (ParseException e) {
				// A parse failure leaves totalDays at 0, so the database then counts as current.
				e.printStackTrace();
			}
			if (totalDays >= 15) {
				this.virusDbOutdated = true;
			} else {
				this.virusDbOutdated = false;
			}
		}
	}
	
	/**
	 * Counts installed packages whose public source path starts with /data/app/ or /mnt/asec/,
	 * storing the total in systemAppCount.
	 */
	private void countSystemApps() {
		this.systemAppCount = 0;
		PackageManager pm = this.callback.getContext().getPackageManager();

		List<ApplicationInfo> applications = null;
		applications = pm.getInstalledApplications(
				PackageManager.GET_SHARED_LIBRARY_FILES |
				PackageManager.GET_META_DATA);
		Iterator<ApplicationInfo> appIterator = applications.iterator();
		while (appIterator.hasNext()) {
			ApplicationInfo appInfo = (ApplicationInfo) appIterator.next();
			if (appInfo.publicSourceDir
					.startsWith("/data/app/")
					|| appInfo.publicSourceDir
							.startsWith("/mnt/asec/")) {
				systemAppCount++;
			}
		}
		applications.clear();
	}

	/**
	 * Counts packages that are not system apps according to SystemUtil.isSystemApp and that hold a
	 * granted RECEIVE_BOOT_COMPLETED permission. Only the list size is kept.
	 */
	private void countBootApps() {
		Context context = this.callback.getContext();
		PackageManager pm = context.getPackageManager();
		List<AppScanInfo> appList = new ArrayList();
		List<ApplicationInfo> applications = pm.getInstalledApplications(0);
		Iterator<ApplicationInfo> appIterator = applications.iterator();
		while (appIterator.hasNext()) {
			ApplicationInfo appInfo = (ApplicationInfo) appIterator.next();
			if (SystemUtil.isSystemApp(appInfo)) {
				continue;
			}
			if (pm.checkPermission(Manifest.permission.RECEIVE_BOOT_COMPLETED, appInfo.packageName) != PackageManager.PERMISSION_GRANTED) {
				continue;
			}
			appList.add(new AppScanInfo(appInfo));
		}
		bootAppCount = appList.size();
		appList.clear();
	}
	
	/* Count all contacts */
	private void countContacts() {
		// Java monitors are reentrant, so taking reportLock again inside refreshData does not
		// block the same thread.
		synchronized (SecurityReportPanel.reportLock) {
			Context context = this.callback.getContext();
			String[] projection = new String[] { "_id" };
			Cursor cursor = context.getContentResolver().query(ContactsQuery.CONTACTS_URI, projection, null, null, null);
			// When the primary contacts URI yields no cursor, the older people URI is queried
			// instead; if both fail, contactCount keeps its previous value.
			if (cursor == null) {
	            Uri picuri = Uri.parse("content://contacts/people");
	            cursor = context.getContentResolver().query(picuri, projection, null, null, null);
	        }
			if (cursor != null) {
				this.contactCount = cursor.getCount();
				cursor.close();
			}
		}
	}

	/**
	 * Rebuilds the shared virusApps list from CommonUtils.getDangerFiles, called with 10000,
	 * followed by CommonUtils.getDangerPackages; a null result from either source is skipped.
	 */
	private static void loadVirusApps(Context context) {
		if (virusApps == null) {
			virusApps = new ArrayList();

		} else {
			virusApps.clear();
		}
		List<CloudScanResult> files = CommonUtils.getDangerFiles(context, 10000);
		if (files != null) {
			for (CloudScanResult cloudResult : files) {
				virusApps.add(cloudResult);
			}
			files.clear();
		}

		List<CloudScanResult> packages = CommonUtils.getDangerPackages(context);
		if (packages != null) {
			for (CloudScanResult cloudResult : packages) {
				virusApps.add(cloudResult);
			}
			packages.clear();
		}
	}

	/**
	 * Fills highRiskApps from the cloud store's "10" list, using each checksum as a package name.
	 * Entries whose package isn't installed throw and are skipped. Entries already in virusApps,
	 * compared without case, are left out, and nothing is added while virusApps is null.
	 */
	private void loadHighRiskApps(Context context) {
		if (highRiskApps == null) {
			highRiskApps = new ArrayList();
		} else {
			highRiskApps.clear();
		}
		PackageManager pManager = context.getPackageManager();
		CloudDataStore cloudDataStore = null;
		try {
			cloudDataStore = new CloudDataStore(context);
			List<CloudScanResult> list = cloudDataStore.queryList("10");
			for (CloudScanResult cloudResult : list) {
				try {
					ApplicationInfo appInfo = pManager.getApplicationInfo(cloudResult.getChecksum(), PackageManager.GET_ACTIVITIES);
					if (appInfo != null && virusApps != null) {
						boolean isInVirusApp = false;
						for (CloudScanResult virusApp : virusApps) {
							if (virusApp.getChecksum() != null && virusApp.getChecksum().equalsIgnoreCase(cloudResult.getChecksum())) {
								isInVirusApp = true;
								break;
							}
						}
						if (!isInVirusApp) {
							highRiskApps.add(cloudResult);
							// Icon, label and source path are set on the same object after it is
							// added, so the list entry carries them.
							cloudResult.setIcon(appInfo.loadIcon(pManager));
							cloudResult.setSampleId(appInfo.loadLabel(pManager).toString());
							cloudResult.setKey(appInfo.publicSourceDir);
						}
					}
				} catch (Exception e) {
				}
			}
			list.clear();
		} catch (Exception e) {
		} finally {
			// release runs even when construction or the query fails partway through.
			if (cloudDataStore != null) {
				cloudDataStore.release();
			}
		}
	}

	/**
	 * Merges the cloud store's "20" and "30" lists into lowRiskApps, keeping only installed
	 * packages. A checksum already present, compared without case, is skipped, so an entry found
	 * in both lists is added once, as the object from the first list.
	 */
	private void loadLowRiskApps(Context context) {
		if (lowRiskApps == null) {
			lowRiskApps = new ArrayList();
		} else {
			lowRiskApps.clear();
		}
		PackageManager manager = context.getPackageManager();
		CloudDataStore cloudDataStore = null;
		try {
			cloudDataStore = new CloudDataStore(context);
			List<CloudScanResult> list = cloudDataStore.queryList("20");
			for (CloudScanResult cloudResult : list) {
				try {
					ApplicationInfo appInfo = manager.getApplicationInfo(
							cloudResult.getChecksum(), PackageManager.GET_ACTIVITIES);
					if (appInfo != null) {
						boolean isInRiskList = false;
						for (CloudScanResult app : lowRiskApps) {
							if (app.getChecksum() != null && 
								cloudResult.getChecksum() != null && 
								app.getChecksum().equalsIgnoreCase(
										cloudResult.getChecksum())) {
								isInRiskList = true;
								break;
							}
						}
						if (!isInRiskList) {
							lowRiskApps.add(cloudResult);
							cloudResult.setSampleId(appInfo.loadLabel(manager).toString());
							cloudResult.setKey(appInfo.publicSourceDir);
							cloudResult.setIcon(appInfo.loadIcon(manager));
						}
					}
				} catch (Exception e) {
				}
			}
			list.clear();
			List<CloudScanResult> list2 = cloudDataStore.queryList("30");
			for (CloudScanResult cloudResult : list2) {
				try {
					ApplicationInfo appInfo = manager.getApplicationInfo(cloudResult.getChecksum(), PackageManager.GET_ACTIVITIES);
					if (appInfo != null) {
						boolean isInRiskList = false;
						for (CloudScanResult app : lowRiskApps) {
							if (app.getChecksum() != null && 
								cloudResult.getChecksum() != null && 
								app.getChecksum().equalsIgnoreCase(cloudResult.getChecksum())) {
								isInRiskList = true;
								break;
							}
						}
						if (!isInRiskList) {
							lowRiskApps.add(cloudResult);
							cloudResult.setSampleId(appInfo.loadLabel(manager).toString());
							cloudResult.setKey(appInfo.publicSourceDir);
							cloudResult.setIcon(appInfo.loadIcon(manager));
						}
					}
				} catch (Exception e) {
					continue;
				}
			}
			list2.clear();
		} catch (Exception e) {

		} finally {
			if (cloudDataStore != null) {
				cloudDataStore.release();
			}
		}
	}
	
	/**
	 * These checks treat a list that was never loaded the same as an empty one.
	 */
	public static boolean hasVirusApps() {
		return (virusApps != null && virusApps.size() > 0);
	}
	
	public static boolean hasHighRiskApps() {
		return (highRiskApps != null && highRiskApps.size() > 0);
	}
	
	public static boolean hasLowRiskApps() {
		return (lowRiskApps != null && lowRiskApps.size() > 0);
	}

	public static List<CloudScanResult> getHighRiskApps() {
		return highRiskApps;
	}

	public static List<CloudScanResult> getLowRiskApps() {
		return lowRiskApps;
	}

	public static List<CloudScanResult> getVirusApps() {
		return virusApps;
	}

	public int getContactCount() {
		return contactCount;
	}

	public String getContactBackupLimit() {
		return contactBackupLimit;
	}

	/**
	 * True when backup is off (limit or time stored as "0") or the contact count exceeds the
	 * stored limit; e.g. 120 contacts against a limit of 100 returns true.
	 */
	public boolean isBackupNeeded() {
		return (isBackupDisabled() || isContactLimitExceeded());
	}

	public boolean isBackupDisabled() {
		return ("0".equals(contactBackupLimit) || "0".equals(contactBackupTime));
	}
	
	/**
	 * Integer.valueOf throws NumberFormatException when the limit is not a decimal integer or is
	 * still null because loadContactSettings hasn't run.
	 */
	public boolean isContactLimitExceeded() {
		return (contactCount > Integer.valueOf(contactBackupLimit));
	}
	
	public boolean isRunning() {
		return (AppPrefs2.getInstance2(this.callback.getContext())
				.antiLostPrefs
				.getBoolean(AntiTheftKey.running, false));
	}

	/**
	 * -1 is the unknown marker that loadVirusDbDate sets.
	 */
	public boolean hasVirusDbDate() {
		return (virusDbAgeDays != -1);
	}

	public int getVirusDbAgeDays() {
		return virusDbAgeDays;
	}

	public String getVirusDbDate() {
		return virusDbDate;
	}

	public boolean isVirusDbOutdated() {
		return virusDbOutdated;
	}

	/**
	 * Defaults to on when the preference was never written.
	 */
	public boolean isRealTimeProtectionOn() {
		return AppPrefs2
				.getInstance2(this.callback.getContext())
				.defaultPrefs
				.getBoolean(WidgetSettingKey.real_time_protection, true);
	}

	public boolean isWebBlockOn() {
		return com.jallaren.antivirus.settings.StringBoolSettings.isSettingEnabled(
				this.callback.getContext(), AppStartupKey.IsRunWebBlock);
	}

	public boolean isAccountProtectionOn() {
		return com.jallaren.antivirus.settings.IntBoolSettings
				.isSettingEnabled(this.callback.getContext(), ProtectionKey.account_protection);
	}

	public boolean isFinancialProtectionOn() {
		return com.jallaren.antivirus.settings.IntBoolSettings
				.isSettingEnabled(this.callback.getContext(), ProtectionKey.financial_security_protection);
	}

	/**
	 * memoryUsagePercent is available memory as a share of SystemUtil.readTotalMemory: 512 of 2048
	 * gives 25, and a total of 0 gives 100. The method then counts running tasks and refreshes the
	 * boot and installed-app counts.
	 */
	public void loadMemoryInfo() {
		this.memoryTotal = SystemUtil.getAvailMemory(this.callback.getContext());
		long totalMemory = SystemUtil.readTotalMemory();
		if (totalMemory != 0) {
			this.memoryUsagePercent = (int) ((memoryTotal / (float)totalMemory) * 100f);
		}else {
			this.memoryUsagePercent = 100;
		}
		
		if (memoryUsagePercent > 100) { // never more than 100%
			memoryUsagePercent = 100;
		}

		List runningList = CommonUtils.getRunningTasks(this.callback.getContext());
		this.processCount = runningList.size();

		countBootApps();
		countSystemApps();
	}

	public int getMemoryUsagePercent() {
		return this.memoryUsagePercent;
	}

	public int getProcessCount() {
		return processCount;
	}

	public int getSystemAppCount() {
		return systemAppCount;
	}

	public int getBootAppCount() {
		return bootAppCount;
	}
	
	/**
	 * Compares the ratio computed in loadMemoryInfo against 20, so 20 returns true and 19 returns
	 * false.
	 */
	public boolean isMemoryAboveThreshold(){
		return (memoryUsagePercent >= 20);
	}

	/**
	 * loadHighRiskApps filters against virusApps, so loadVirusApps must run before it.
	 */
	public void loadVirusAndAppData() {
		Context context = this.callback.getContext();
		loadVirusApps(context);
		loadHighRiskApps(context);
		loadLowRiskApps(context);
		checkVirusDbOutdated();
		loadVirusDbDate();
	}

	/**
	 * Limit and time default to "0" when unset, which isBackupDisabled reads as backup being off.
	 */
	public void loadContactSettings() {
		Context context = this.callback.getContext();

		countContacts();

		PrefsWrapper pw = AppPrefs2.getInstance2(context).contactPrefs;
		contactBackupLimit = pw.getString(ContactBackupKey.contacts_network, "0");
		contactBackupTime = pw.getString(ContactBackupKey.contacts_backup_time, "0");
		contactChanged = pw.getBoolean(ContactBackupKey.contactChanged, false);
	}

	public String getContactBackupTime() {
		return contactBackupTime;
	}	
}
