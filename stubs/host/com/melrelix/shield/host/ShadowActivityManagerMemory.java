// Stand-in for what the device's ActivityManager knows beyond Robolectric's ShadowActivityManager (running
// processes, tasks, memory info): a private-dirty memory figure per pid for getProcessMemoryInfo (a process the
// host has not given a figure for uses no memory); killBackgroundProcesses ends the package's background processes,
// and the memory they held becomes available; and, unless a test sets the tasks, one running task whose top
// activity is the app's resumed activity, or the home screen while none is.
package com.melrelix.shield.host;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.os.Debug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class ShadowActivityManagerMemory extends ShadowActivityManager {

	private static final Map<Integer, Integer> privateDirtyKb = new HashMap<>();

	/** The private dirty memory (kB) that process pid holds. */
	public static void setPrivateDirty(int pid, int kb) {
		privateDirtyKb.put(pid, kb);
	}

	@Implementation
	protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
		Debug.MemoryInfo[] out = new Debug.MemoryInfo[pids.length];
		for (int i = 0; i < pids.length; i++) {
			out[i] = new Debug.MemoryInfo();
			out[i].dalvikPrivateDirty = privateDirtyKb.getOrDefault(pids[i], 0);
		}
		return out;
	}

	@Implementation
	protected void killBackgroundProcesses(String packageName) {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		getMemoryInfo(memory);
		List<ActivityManager.RunningAppProcessInfo> left = new ArrayList<>();
		for (ActivityManager.RunningAppProcessInfo process : getRunningAppProcesses()) {
			if (process.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
					&& process.pkgList != null && Arrays.asList(process.pkgList).contains(packageName)) {
				memory.availMem += privateDirtyKb.getOrDefault(process.pid, 0) * 1024L;
			} else {
				left.add(process);
			}
		}
		setProcesses(left);
		setMemoryInfo(memory);
		super.killBackgroundProcesses(packageName);
	}

	/** The device's home screen, in front while none of the app's activities is resumed. */
	static final ComponentName HOME = new ComponentName("com.android.launcher", "com.android.launcher2.Launcher");

	@Implementation
	protected List<ActivityManager.RunningTaskInfo> getRunningTasks(int maxNum) {
		List<ActivityManager.RunningTaskInfo> given = super.getRunningTasks(maxNum);
		if (!given.isEmpty()) {
			return given;
		}
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = Host.front != null ? Host.front : HOME;
		task.baseActivity = task.topActivity;
		task.numActivities = 1;
		return Collections.singletonList(task);
	}

	@Resetter
	public static void resetMemory() {
		privateDirtyKb.clear();
	}
}
