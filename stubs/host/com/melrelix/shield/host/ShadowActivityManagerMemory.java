// Stand-in for the device's per-process memory figures that ActivityManager.getProcessMemoryInfo reads:
// Robolectric's ShadowActivityManager (running processes, tasks, memory info) with a private-dirty figure kept per
// pid. A process the host has not given a figure for uses no memory. killBackgroundProcesses ends the package's
// background processes, and the memory they held becomes available.
package com.melrelix.shield.host;

import android.app.ActivityManager;
import android.os.Debug;

import java.util.ArrayList;
import java.util.Arrays;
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

	@Resetter
	public static void resetMemory() {
		privateDirtyKb.clear();
	}
}
