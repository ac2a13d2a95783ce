/*
 * Device and process helpers for a task manager: they read total RAM from /proc/meminfo once at
 * class load, report free memory and storage, format byte counts, list running processes and kill
 * them. getRunningApps joins running processes with installed apps that hold INTERNET and are not
 * persistent, tags each as system or user, and can filter them by a CodeResult. killAllTasks takes
 * the list from getKillableTasks, which drops whitelisted entries, packages ending in .fm and this
 * app, and passes each to killTask, which may run a root shell kill, asks ActivityManager to stop
 * the package and then calls TaskManagerService.removeTask.
 */
package com.jallaren.antivirus.settings;

import android.Manifest;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.DisplayMetrics;

import com.jallaren.android.NetworkHelper;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.services.TaskManagerService;
import com.jallaren.antivirus.taskmanager.DialogActivity;
import com.jallaren.antivirus.whitelist.WhiteListStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;


public class SystemUtil {

		/**
		 * Builds a fresh DisplayMetrics with setToDefaults instead of reading one from a Context,
		 * and truncates dp times density toward zero; 10 dp at density 1.5 gives 15.
		 */
		public static int dpToPx(int dp) {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			displayMetrics.setToDefaults();
			return (int) (dp * displayMetrics.density);
		}


	
	
	/** 总内存容量 */
	public static long totalMemory = readTotalMemory();

	/**
	 * 读取系统信息中的总内存量
	 */
	public static long readTotalMemory() {
		// Stays 0 if the file is missing, unreadable or empty, or lacks MemTotal in the bytes
		// read; I/O errors are swallowed.
		long totalRam = 0L;
		byte[] buffer = new byte[1024];

		try {

			// Only one read call is made, so at most the first 1024 bytes of the file are scanned.
			final FileInputStream is = new FileInputStream("/proc/meminfo");
			// Reads at MOST buffer.length bytes.
			int len = is.read(buffer);
			is.close();
			if (len == -1) {
				return totalRam;
			}

			// Checks each offset for the tag; on a match i moves 7 ahead onto the tag's last
			// letter and parseMemValue skips forward to the first digit, so "MemTotal:  2048 kB"
			// gives 2048 * 1024 bytes.
			for (int i = 0; i < len; i++) {
				if (startsWithAt(buffer, i, "MemTotal")) {
					// Parses the longer integer found
					// immediately after the string
					// "MemTotal"
					// Skip tag [MemTotal]
					i += 7;
					totalRam = parseMemValue(buffer, i);
					break;
				}
				// If we didn't find "MemTotal" then we found
				// no number.
			}

		} catch (FileNotFoundException ex) {
		} catch (IOException ex) {
		}
		return totalRam;
	}

	/**
	 * 获得系统可用内存
	 * 
	 * @param context
	 *        Context对象
	 * @return 返回单位字节
	 */
	public static long getAvailMemory(Context context) {
		// Reads availMem from ActivityManager.MemoryInfo, in bytes; context must be non-null.
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// 当前系统的可用内存
		return mi.availMem;
	}

	/**
	 * 在buffer的at位置，定位一个数字数字的起始位置
	 * 
	 * @param buffer
	 * @param at
	 * @return 数值，字节为单位, 0代表找不到
	 */
	public static long parseMemValue(byte[] buffer, int at) {
		// Walks from at until a newline; the first digit starts a run of digits that is parsed and
		// multiplied by 1024, treating it as kilobytes. Returns 0 when the line or buffer ends
		// before any digit.
		int len = buffer.length;
		for (int i = at; i < len; i++) {
			byte sym = buffer[i];
			if (sym == '\n')
				break;
			if (sym >= '0' && sym <= '9') {
				int endIndex = i + 1;
				while (endIndex < len && buffer[endIndex] >= '0' && buffer[endIndex] <= '9') {
					endIndex++;
				}
				// The four-argument constructor with high byte 0 maps each ASCII digit byte to the
				// same char.
				String memText = new String(buffer, 0, i, endIndex - i);
				// The multiply is done in long, so 2048 becomes 2097152; a digit run beyond int
				// range makes parseInt throw NumberFormatException.
				return Integer.parseInt(memText) * 1024L;
			}
		}
		return 0;
	}

	/**
	 * 返回大小描述。例如：2.5K，3.25M，5G等
	 */
	public static final String formatSize(long size) {

		// Picks the largest 1024-based unit the magnitude reaches and prints a whole number when
		// the quotient is integral, else one decimal for K and two for M, G and T: 1536 gives
		// 1.5K, 2097152 gives 2M, 1610612736 gives 1.50G. String.format uses the default locale,
		// so the decimal mark can be a comma.
		StringBuilder result = new StringBuilder();
		final double KilobyteUnit = 1024;
		final double MegabyteUnit = KilobyteUnit * 1024;
		final double GigabyteUnit = MegabyteUnit * 1024;
		final double TerabyteUnit = GigabyteUnit * 1024;
		// Negative sizes mirror the positive branch with negated thresholds, so -1023 gives -1023B
		// and -2048 gives -2K.
		if (size < 0) {
			if (size > -KilobyteUnit) {
				result.append(String.valueOf(size));
				result.append('B');
			} else if (size > -MegabyteUnit) {
				if (Math.round(size / KilobyteUnit) - (size / KilobyteUnit) == 0d) {
					result.append(String.format("%.0f", (size / KilobyteUnit)));
				} else {
					result.append(String.format("%.1f", (size / KilobyteUnit)));
				}
				result.append('K');
			} else if (size > -GigabyteUnit) {
				if (Math.round(size / MegabyteUnit) - (size / MegabyteUnit) == 0d) {
					result.append(String.format("%.0f", (size / MegabyteUnit)));
				} else {
					result.append(String.format("%.2f", (size / MegabyteUnit)));
				}
				result.append('M');
			} else if (size > -TerabyteUnit) {
				if (Math.round(size / GigabyteUnit) - (size / GigabyteUnit) == 0d) {
					result.append(String.format("%.0f", (size / GigabyteUnit)));
				} else {
					result.append(String.format("%.2f", (size / GigabyteUnit)));
				}
				result.append('G');
			} else {
				if (Math.round(size / TerabyteUnit) - (size / TerabyteUnit) == 0d) {
					result.append(String.format("%.0f", (size / TerabyteUnit)));
				} else {
					result.append(String.format("%.2f", (size / TerabyteUnit)));
				}
				result.append('T');
			}
		} else {
			if (size < KilobyteUnit) {
				result.append(String.valueOf(size));
				result.append('B');
			} else if (size < MegabyteUnit) {
				if (Math.round(size / KilobyteUnit) - (size / KilobyteUnit) == 0d) {
					result.append(String.format("%.0f", (size / KilobyteUnit)));
				} else {
					result.append(String.format("%.1f", (size / KilobyteUnit)));
				}
				result.append('K');
			} else if (size < GigabyteUnit) {
				if (Math.round(size / MegabyteUnit) - (size / MegabyteUnit) == 0d) {
					result.append(String.format("%.0f", (size / MegabyteUnit)));
				} else {
					result.append(String.format("%.2f", (size / MegabyteUnit)));
				}
				result.append('M');
			} else if (size < TerabyteUnit) {
				if (Math.round(size / GigabyteUnit) - (size / GigabyteUnit) == 0d) {
					result.append(String.format("%.0f", (size / GigabyteUnit)));
				} else {
					result.append(String.format("%.2f", (size / GigabyteUnit)));
				}
				result.append('G');
			} else {
				// Everything from 1024 GB up stays in T, however large.
				if (Math.round(size / TerabyteUnit) - (size / TerabyteUnit) == 0d) {
					result.append(String.format("%.0f", (size / TerabyteUnit)));
				} else {
					result.append(String.format("%.2f", (size / TerabyteUnit)));
				}
				result.append('T');
			}
		}
		return result.toString();
	}

	/**
	 * Only processes whose name equals the processName of an app in getInternetAppMap are listed,
	 * so apps without INTERNET or with FLAG_PERSISTENT never appear.
	 */
	public static final ArrayList getRunningApps(Context context, CodeResult result) {
		HashMap map = SystemUtil.getInternetAppMap(context);
		ArrayList listProcess = new ArrayList();

		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List procList = am.getRunningAppProcesses();
			if (procList != null) {
				PackageManager pm = context.getPackageManager();

				for (Iterator iterator = procList.iterator(); iterator.hasNext();) {

					ActivityManager.RunningAppProcessInfo procInfo = (ActivityManager.RunningAppProcessInfo) iterator
							.next();

					String sProcName = procInfo.processName;
					ApplicationInfo ai = (ApplicationInfo) map.get(sProcName);

					if (ai != null) {
						AppProcessInfo app = new AppProcessInfo();
						app.processName = sProcName;
						// Only the first package hosted by the process is recorded.
						app.packageName = procInfo.pkgList[0];

						app.setLabel(pm.getApplicationLabel(ai).toString());
						app.pid = procInfo.pid;
						app.uid = procInfo.uid;

						// 2 = system app, 1 = user app
						if (SystemUtil.isSystemApp(ai)) {
							app.filter.setFlagMask(2);
						} else {
							app.filter.setFlagMask(1);
						}

						listProcess.add(app);
					}
				}
			}
		} catch (Exception e) {
			// Any exception shows an error dialog through showMessage, and the entries gathered
			// before it are still returned.
			SystemUtil.showMessage(context, "Error: " + e);
		}

		ArrayList toReturn = new ArrayList();

		// A null result returns every collected entry; otherwise only entries whose
		// ProcessFilter.matches(result) is true are kept. ArrayList.clone is shallow, so the
		// AppProcessInfo objects are shared.
		if (result == null) {
			toReturn = (ArrayList) listProcess.clone();
		} else {
			ArrayList processList = (ArrayList) listProcess.clone();
			ProcessFilter filter;
			Iterator iterator = processList.iterator();
			while (iterator.hasNext()) {
				AppProcessInfo appProcess = (AppProcessInfo) iterator.next();
				filter = appProcess.filter;
				if (filter.matches(result)) {
					toReturn.add(appProcess);
				}
			}

		}

		return toReturn;

	}

	/**
	 * Starts DialogActivity with FLAG_ACTIVITY_NEW_TASK, which a non-Activity context needs,
	 * passing the dialog kind under the dialog_task extra and the widget flag.
	 */
	private static void startDialog(Context context, int key, boolean updateWidget) {
		Intent intent = DialogActivity.createIntent(context);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("com.jallaren.mobileguard.dialog_task", key);
		intent.putExtra("updateWidget", updateWidget);
		context.startActivity(intent);
	}

	public static void killTask(Context context, AppProcessInfo task) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		// On a rooted device with a nonzero pid a root shell kill runs first; ActivityManager is
		// then asked to stop the package, with killBackgroundProcesses from API 8 and
		// restartPackage before it.
		if (com.jallaren.antivirus.cloud.model.CloudManager.isDeviceRooted() && task.pid != 0) {
			String sKillCmd = "kill " + task.pid;
			com.jallaren.antivirus.common.ShellUtils.runAsRoot(sKillCmd);
		}
		
		if (AppUtil.isFroyoOrLater())
			am.killBackgroundProcesses(task.packageName); 
		else
			am.restartPackage(task.packageName); 
		// When the task is this app's own package, compared ignoring case, a RestartRunnable
		// thread is started before the task is handed to removeTask.
		if (context.getPackageName()
				.equalsIgnoreCase(task.packageName)) {
			new Thread(new RestartRunnable(context)).start();
		}
		TaskManagerService.removeTask(context, task);
	}

	/**
	 * Shows a dialog whose only OK button just dismisses it; a null context shows nothing.
	 */
	public static final void showMessage(Context ctx, CharSequence message) {
		if (null != ctx) {
			DialogHelper.createBuilder(ctx)
					.setNeutralButton(android.R.string.ok, null).setMessage(message).show();
		}
	}

	/**
	 * Passes dialog kind 1 to startDialog.
	 */
	public static void showDialogAndUpdate(Context context, boolean updateWidget) {
		startDialog(context, 1, updateWidget);
	}

	public static boolean isSystemApp(ApplicationInfo ai) {
		// True when FLAG_SYSTEM is set, including updated system apps; the instance access
		// resolves to the static constant.
		return (ai.flags & ai.FLAG_SYSTEM) == ai.FLAG_SYSTEM;
	}

	public static boolean isSystemPackage(String packageName, final Context context) {
		int flags = 0;
		// An unknown package leaves flags at 0 and so yields false instead of throwing.
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo applicationInfo = pm.getPackageInfo(packageName, 0).applicationInfo;
			flags = applicationInfo.flags;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return ((flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM);
	}

	public static boolean setBluetoothEnabled(boolean enable) {
		// Returns false when the device has no Bluetooth adapter; otherwise enable() or disable()
		// report whether the state change was started, not finished.
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null)
			return false;
		return enable ? bluetoothAdapter.enable() : bluetoothAdapter.disable();
	}

	public static boolean startsWithAt(byte[] buffer, int at, String tag) {
		final int N = tag.length();
		boolean toReturn = false;

		// The strict at + N < length check rejects a tag that ends exactly at the buffer end, so
		// at least one byte must follow; bytes are compared to chars, so only ASCII tags can
		// match.
		if (at + N < buffer.length) {
			toReturn = true;
			for (int i = 0; i < N; i++) {
				if (buffer[at + i] != tag.charAt(i)) {
					toReturn = false;
					break;
				}
			}
		}

		return toReturn;
	}


	/**
	 * Free bytes on the data partition as available blocks times block size; both int results are
	 * widened to long before the multiply, so large partitions do not overflow.
	 */
	@SuppressWarnings("deprecation")
	public static long getDataAvailableSize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * 获取可操作的任务列表
	 * 
	 * @param context
	 *        Context 对象
	 * @return ArrayList<AppProcessInfo> 可操作的任务列表
	 */
	public static ArrayList getKillableTasks(Context context) {
		// Excludes whitelisted packages, any package ending in .fm and this app itself from the
		// running list that CommonUtils.getRunningTasks returns.
		ArrayList allTasks = CommonUtils.getRunningTasks(context);
		ArrayList toReturn = new ArrayList();

		for (Iterator itr = allTasks.iterator(); itr.hasNext();) {
			AppProcessInfo task = (AppProcessInfo) itr.next();

			if (!WhiteListStore.isInWhiteList(context, task.packageName)
					&& !task.packageName.endsWith(".fm")
					&& !task.packageName.equals(AppUtil.getAppPackageName(context))) {
				toReturn.add(task);
			}
		}

		return toReturn;
	}

	/**
	 * Check if a task is allowed to be killed.
	 */
	public static boolean isKillable(ApplicationInfo appInfo) {
		// Killable when the app is not a system app, or is a system app with an installed update;
		// a preinstalled app that was updated passes, a plain system app does not.
		return (appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0
				|| (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0;
	}

	/**
	 * Little-endian: byte ix holds bits 8*ix to 8*ix+7, so 0x01020304 yields {0x04, 0x03, 0x02,
	 * 0x01}, and negative values keep their two's-complement bytes.
	 */
	public static byte[] intToBytes(int num) {
		byte[] byteNum = new byte[4];
		for (int ix = 0; ix < 4; ++ix) {
			int offSet = ix * 8;
			byteNum[ix] = (byte) ((num >> offSet) & 0xff);
		}

		return byteNum;
	}

	/**
	 * 结束所有的可操作的任务。
	 * 
	 * @param context
	 *        Context 对象
	 * @return int 没被成功结束的任务数量
	 */
	public static int killAllTasks(Context context) {
		int failCount = 0;

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		ArrayList tasks = getKillableTasks(context);

		for (Iterator itr = tasks.iterator(); itr.hasNext();) {
			AppProcessInfo task = (AppProcessInfo) itr.next();
			killTask(context, task);
			// The counter rises for each task that TaskManagerService.isProcessRunning reports as
			// not running right after killTask.
			if (!TaskManagerService.isProcessRunning(am, task)) {
				failCount++;
			}
		}

		return failCount;
	}

	@SuppressWarnings("deprecation")
	public static long getExternalAvailableSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	/**
	 * 获取可操作的任务数量
	 * 
	 * @param context
	 *        Context 对象
	 * @return int 可操作的任务列表数量
	 */
	public static final int getTaskCount(Context context) {

		// Counts every running task from CommonUtils without the filters of getKillableTasks; a
		// null list counts as 0.
		ArrayList taskList = com.jallaren.antivirus.common.CommonUtils.getRunningTasks(context);

		return (null == taskList) ? 0 : taskList.size();
	}
	
	/**
	 * A cache separate from AppUtil's; the first call parses Build.VERSION.SDK and later calls
	 * reuse the value.
	 */
	private static Integer sdkVersion = null;

	public static boolean isFroyoOrLater() {
		if (sdkVersion == null) {
			sdkVersion = Integer.parseInt(android.os.Build.VERSION.SDK);
		}

		return sdkVersion >= /* android.os.Build.VERSION_CODES.FROYO */8;
	}
	
	public static String formatDataAvailable(Context context) {
		// Formatter.formatFileSize takes its units and number format from the context's locale,
		// unlike formatSize.
		long dataAvailable = getDataAvailableSize();
		return Formatter.formatFileSize(context, dataAvailable);
	}

	public static String formatExternalAvailable(Context context) {
		long availSize = getExternalAvailableSize();

		return Formatter.formatFileSize(context, availSize);
	}
	
	/**
	 * Keyed by processName, so when apps share a process name only the last one listed is kept; an
	 * exception from PackageManager returns the map built so far, which may be empty.
	 */
	public static final HashMap getInternetAppMap(Context context) {
		HashMap map = new HashMap();
		PackageManager pm = context.getPackageManager();

		try {
			List list = pm.getInstalledApplications(0);
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {

				ApplicationInfo ai = (ApplicationInfo) iterator.next();
				if (pm.checkPermission(Manifest.permission.INTERNET, ai.packageName) != PackageManager.PERMISSION_GRANTED) {
					continue;
				}

				// Skip persistent apps.
				if ((ai.flags & ApplicationInfo.FLAG_PERSISTENT) != 0) {
					continue;
				}

				map.put(ai.processName, ai);
			}
		} catch (Exception e) {
		}

		return map;
	}
	
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNet = manager.getActiveNetworkInfo();
		// True whenever getActiveNetworkInfo returns any entry; its connection state is not
		// examined.
		return (activeNet != null);
	}

	/**
	 * Returns "wifi" for Wi-Fi, the preferred APN from NetworkHelper for any other type, and an
	 * empty string when there is no active network or any exception is thrown.
	 */
	public static String getNetworkType(Context context) {
		String netType = "";

		try {
			ConnectivityManager connMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = connMgr.getActiveNetworkInfo();

			if (netInfo != null) {
				netType = netInfo.getTypeName();

				switch (netInfo.getType()) {
				case ConnectivityManager.TYPE_WIFI:
					netType = "wifi";
					break;
				default:
					netType = NetworkHelper.getPreferredApn(context);
					break;
				}
			} else {
				netType = "";
			}
		} catch (Exception ex) {
		}

		return netType;
	}

	/**
	 * From API 8 the process kills itself by its own pid, and System.exit with the uid as status
	 * follows; before API 8 restartPackage is called for this app's package.
	 */
	static void restartSelf(Context context) {
		if (AppUtil.isFroyoOrLater()) {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(android.os.Process.myUid());
		} else {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			am.restartPackage(context.getPackageName());
		}
	}
}
