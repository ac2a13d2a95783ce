/*
 * Keeps a static list of running app processes and serves requests on a background handler thread.
 * getTaskList refreshes the list from ActivityManager: refreshTasks drops entries whose uid no
 * longer runs, then adds new processes, and fillTaskInfo classifies each by launcher visibility,
 * system flag and two permissions. Callers receive a clone, so they can iterate while the shared
 * list changes under its lock. onStartCommand passes each intent to TaskManagerHandler on the
 * background looper.
 */
package com.jallaren.antivirus.services;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.jallaren.antivirus.settings.AppProcessInfo;
import com.jallaren.antivirus.settings.CodeResult;
import com.jallaren.antivirus.settings.SystemUtil;
import com.jallaren.antivirus.settings.AppUtil;
import com.jallaren.antivirus.whitelist.WhiteListStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

public class TaskManagerService extends Service {
	/**
	 * Shared by all callers; each read and write in this class locks on the list itself.
	 */
	static ArrayList taskList = new ArrayList();
	/**
	 * Built on first use by getLauncherProcesses and returned as is afterwards; keys are the
	 * process names of launcher activities.
	 */
	private static Hashtable launcherProcesses;

	private Looper looper;
	private TaskManagerHandler taskHandler;
	ActivityManager activityManager;
	PackageManager packageManager;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * With no filter, the clone is returned unsorted and unfiltered. With a filter, only matching
	 * entries are kept, sorted by TaskInfoComparator, and this app's own entry goes last. Example:
	 * matches for two other apps and this app give [sorted others, own].
	 */
	public static ArrayList getTaskList(Context context, CodeResult filerCode) {
		refreshTasks(context);
		ArrayList builtList = new ArrayList();
		if (filerCode == null) {
			synchronized (taskList) {
				builtList = (ArrayList) taskList.clone();
			}
		} else {
			AppProcessInfo myTask = null;
			ArrayList clonedTaskList;
			synchronized (taskList) {
				clonedTaskList = (ArrayList) taskList.clone();
			}

			for (Iterator localIterator = clonedTaskList.iterator(); localIterator.hasNext();) {
				AppProcessInfo ti = (AppProcessInfo) localIterator.next();
				if (ti.filter.matches(filerCode)) {
					if (ti.packageName.equals(AppUtil.getAppPackageName(context))) {
						myTask = ti;
					} else {
						builtList.add(ti);
					}
				}
			}

			// The own entry is held back so sorting cannot move it, and is appended afterwards.
			Collections.sort(builtList, new TaskInfoComparator(context));
			if (myTask != null) {
				builtList.add(myTask);
			}
		}
		return builtList;

	}

	/**
	 * Static and synchronized so two threads cannot build the map at once; launcher changes made
	 * later are not picked up while the cached map exists.
	 */
	public synchronized static Hashtable getLauncherProcesses(Context context) {
		if (launcherProcesses != null) {
			return launcherProcesses;
		} else {

			Intent intent = new Intent("android.intent.action.MAIN", null);
			intent.addCategory("android.intent.category.LAUNCHER");
			PackageManager mPm = context.getPackageManager();
			List<ResolveInfo> apps = mPm.queryIntentActivities(intent, 0);
			launcherProcesses = new Hashtable();
			for (ResolveInfo item : apps) {
				// When one process hosts several launcher activities, only the last ResolveInfo is
				// kept.
				if (item.activityInfo != null && item.activityInfo.processName != null) {
					launcherProcesses.put(item.activityInfo.processName, item);
				}
			}

			return launcherProcesses;

		}
	}

	/**
	 * Removes the entry and drops its package from the whitelist; null is ignored.
	 */
	public static void removeTask(Context context, AppProcessInfo running) {
		if (running != null) {
			synchronized (taskList) {
				taskList.remove(running);
			}
			WhiteListStore.removeWhiteList(context, running.packageName);
		}

	}

	/**
	 * Compares by uid, not pid, so an entry stays as long as any process with that uid runs.
	 */
	public static void removeStoppedTasks(List runningRunning) {
		synchronized (taskList) {
			Iterator ii = taskList.iterator();
			while (ii.hasNext()) {
				AppProcessInfo ti = (AppProcessInfo) ii.next();
				boolean stillRunning = false;
				Iterator aii = runningRunning.iterator();
				while (aii.hasNext()) {
					ActivityManager.RunningAppProcessInfo running = (ActivityManager.RunningAppProcessInfo) aii
							.next();
					if (ti.uid == running.uid) {
						stillRunning = true;
						break;
					}
				}

				if (!stillRunning) {
					ii.remove();
				}
			}
		}

	}

	/**
	 * Also compares by uid: it returns true if any running process shares the entry's uid.
	 */
	public static boolean isProcessRunning(ActivityManager activityManager, AppProcessInfo running) {
		List runningList = activityManager.getRunningAppProcesses();
		Iterator iter = runningList.iterator();
		while (iter.hasNext()) {
			ActivityManager.RunningAppProcessInfo runningInfo = (ActivityManager.RunningAppProcessInfo) iter
					.next();
			if (running.uid == runningInfo.uid) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts this service with the scan action.
	 */
	public static void requestScan(Context context) {
		Intent intent = new Intent(context, TaskManagerService.class);
		// onStartCommand passes this intent on to TaskManagerHandler.
		intent.setAction("com.jallaren.av_task_scan");
		context.startService(intent);
	}

	/**
	 * Sets one mask value. A process with a launcher activity gets 2 if it is a system app, 1
	 * otherwise. Without one, a system app gets 4, and a non-system app gets 1 if its package has
	 * any launcher activity, else 4. The INTERNET and RECEIVE_BOOT_COMPLETED names are then added
	 * when granted.
	 */
	static void fillTaskInfo(Context context, AppProcessInfo running, ApplicationInfo appInfo) {
		if (getLauncherProcesses(context).containsKey(appInfo.processName)) {
			if (SystemUtil.isSystemApp(appInfo)) {
				running.filter.setFlagMask(2);
			} else {
				running.filter.setFlagMask(1);
			}
		} else {

			if (SystemUtil.isSystemApp(appInfo)) {
				running.filter.setFlagMask(4);
			} else {
				// the package may still own a launcher activity in another process
				Intent intent = new Intent("android.intent.action.MAIN", null);
				intent.setPackage(appInfo.packageName);
				intent.addCategory("android.intent.category.LAUNCHER");

				PackageManager packageManager = context.getPackageManager();
				List<ResolveInfo> infos = packageManager.queryIntentActivities(intent, 0);
				if (infos != null && infos.size() > 0) {
					running.filter.setFlagMask(1);
				} else {
					running.filter.setFlagMask(4);
				}
			}

		}

		PackageManager packageManager = context.getPackageManager();
		if (packageManager.checkPermission("android.permission.INTERNET", appInfo.packageName) == PackageManager.PERMISSION_GRANTED) {
			running.filter.addName("android.permission.INTERNET");
		}

		if (packageManager.checkPermission("android.permission.RECEIVE_BOOT_COMPLETED",
				appInfo.packageName) == PackageManager.PERMISSION_GRANTED) {
			running.filter.addName("android.permission.RECEIVE_BOOT_COMPLETED");
		}

	}

	private static void refreshTasks(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		PackageManager packageManager = context.getPackageManager();

		List<ActivityManager.RunningAppProcessInfo> runningRunning = activityManager
				.getRunningAppProcesses();
		// Stopped uids are removed first; a uid that is still running keeps its earlier entry, and
		// only new uids are added below.
		TaskManagerService.removeStoppedTasks(runningRunning);
		Iterator<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo;
		synchronized (taskList) {
			// tmpInfo is a probe with only its uid set and is reused on each pass. Whether
			// contains finds an existing entry depends on how AppProcessInfo compares entries.
			AppProcessInfo tmpInfo = new AppProcessInfo();
			for (runningAppProcessInfo = runningRunning.iterator(); runningAppProcessInfo.hasNext();) {
				ActivityManager.RunningAppProcessInfo item = runningAppProcessInfo.next();

				if (WhiteListStore.isInKeyProcList(context, item.processName)) {
					continue;
				}

				if (item.processName.endsWith(".fm")) {
					continue;
				}

				tmpInfo.uid = item.uid;
				if (taskList.contains(tmpInfo)) {
					continue;
				}

				AppProcessInfo task = new AppProcessInfo();
				task.rank = item.importance;
				task.processName = item.processName;
				task.uid = item.uid;
				task.pid = item.pid;

				// If pkgList is empty or the package lookup throws, the task is still added,
				// possibly without a package name or filter flags.
				try {
					task.packageName = item.pkgList[0];
					fillTaskInfo(context, task, packageManager.getApplicationInfo(task.packageName, 128));
				} catch (Exception e) {
					e.printStackTrace();
				}
				taskList.add(task);
			}
		}
	}

	@Override
	public void onCreate() {
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		packageManager = getPackageManager();

		// Background priority keeps request handling off the main thread.
		HandlerThread taskHandlerThread = new HandlerThread("service.TaskManagerService",
				Process.THREAD_PRIORITY_BACKGROUND);
		taskHandlerThread.start();
		looper = taskHandlerThread.getLooper();
		taskHandler = new TaskManagerHandler(this, looper);
	}

	@Override
	public void onDestroy() {
		// Stops the handler thread; messages still queued are dropped.
		looper.quit();
	}

	@SuppressWarnings("static-access")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Message msg = taskHandler.obtainMessage();
		msg.obj = intent;
		msg.arg1 = startId;
		taskHandler.sendMessage(msg);
		// START_NOT_STICKY: the system does not restart the service after killing it.
		return Service.START_NOT_STICKY;
	}
}
