/*
 * Holds one running process's identity and display data, filling costly fields lazily: private
 * dirty memory, icon and label are each fetched from system services on first request and then
 * kept on the object. The ActivityManager and PackageManager are looked up from the application
 * context the first time they are needed and reused by later calls. Equality and hashing use only
 * uid, and ordering uses the label field, so labels must be filled (by getLabel or setLabel)
 * before sorting.
 */
package com.jallaren.antivirus.settings;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Debug;

public class AppProcessInfo implements Comparable {
	public String packageName;
	public String processName;
	public int uid;
	public Drawable icon;
	public int pid;
	public int rank;
	public boolean selected = true;
	public ProcessFilter filter = new ProcessFilter();
	public String description;
	public String label;
	private int privateDirty;
	private ActivityManager activityManager;
	private PackageManager packageManager;
	private String extraInfo;
	private String appName;

	public int compareByLabel(AppProcessInfo otherInfo) {
		return this.label.compareTo(otherInfo.label);
	}

	/**
	 * Any positive cached value is returned as is; zero triggers a fresh query for pid, so a
	 * process whose value is 0 is queried again on every call. A null context returns 0 without
	 * caching anything.
	 */
	public int getPrivateDirtyMemory(Context context) {
		if (this.privateDirty > 0) {
			return this.privateDirty;
		}

		if (context == null) {
			return 0;
		}

		if (null == activityManager) {
			activityManager = (ActivityManager) context.getApplicationContext()
					.getSystemService(Context.ACTIVITY_SERVICE);
		}

		int[] myMemory = new int[] { pid };
		Debug.MemoryInfo[] memoryInfo = activityManager
				.getProcessMemoryInfo(myMemory);
		// Only one pid is requested, so the first array entry belongs to this process.
		this.privateDirty = memoryInfo[0].getTotalPrivateDirty();
		return this.privateDirty;
	}

	public String getAppName() {
		return appName;
	}

	public void setPrivateDirty(int privateDirty) {
		this.privateDirty = privateDirty;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setSelected(boolean isSelect) {
		this.selected = isSelect;
	}

	/**
	 * If the package is not found, the icon stays null, null is returned, and the lookup is tried
	 * again on the next call.
	 */
	public Drawable getIcon(Context context) {
		if (this.icon != null) {
			return this.icon;
		}

		if (context == null) {
			return null;
		}

		if (null == packageManager) {
			packageManager = context.getApplicationContext()
					.getPackageManager();
		}
		try {
			this.icon = packageManager.getApplicationIcon(packageName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return this.icon;
	}

	public void setExtraInfo(String info) {
		this.extraInfo = info;
	}

	/**
	 * A missing package falls back to packageName, which is then cached just like a real label.
	 */
	public String getLabel(Context context) {
		if (this.label != null) {
			return this.label;
		}

		if (null == context) {
			return null;
		}

		if (null == packageManager) {
			packageManager = context.getApplicationContext()
					.getPackageManager();
		}

		try {
			ApplicationInfo appInfo = packageManager.getApplicationInfo(
					packageName, PackageManager.GET_META_DATA);
			this.label = packageManager.getApplicationLabel(appInfo).toString();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			this.label = packageName;
		}
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Casts to AppProcessInfo, so comparing with another type throws ClassCastException;
	 * compareByLabel reads the label field directly, and a null label throws NullPointerException.
	 */
	public int compareTo(Object other) {
		return compareByLabel((AppProcessInfo) other);
	}

	public boolean isSelected(Context context) {
		return this.selected;
	}

	/**
	 * Two instances with the same uid are equal whatever their package, process or pid, so a
	 * HashSet keeps one entry per uid.
	 */
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;

		// field comparison
		AppProcessInfo other = (AppProcessInfo) obj;
		if (this.uid != other.uid)
			return false;

		return true;
	}

	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + uid;
		return result;
	}

	/**
	 * The filter's flag mask is printed in the APP_LEVEL slot.
	 */
	public String toString() {
		String log = String
				.format("(:PKG_NAME '%s' :PROC_NAME '%s' :PID %d :SEL_STAT %B : APP_LEVEL '%d' : UID %d )",
						packageName, processName, pid, selected,
						filter.getFlagMask(), uid);
		return log;
	}
}
