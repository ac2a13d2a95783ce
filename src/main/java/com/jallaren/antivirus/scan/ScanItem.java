package com.jallaren.antivirus.scan;

import android.graphics.drawable.Drawable;

/**
 * One row of the scan result list. type 0 is a file, type 1 an app; level is the cloud risk
 * level (10 virus, 20 and 30 risk, 40 unknown). checked marks it for removal, missing that the
 * file or app is gone, handled that it was removed here, fromReport that it came from a
 * detection rather than from the cloud list alone.
 */
class ScanItem {
	int type;
	int level;
	boolean checked;
	boolean missing;
	boolean handled;
	boolean fromReport;
	boolean useDefaultIcon;
	String fileName;
	String fullPath;
	String virusName;
	String virusClass;
	String nickname;
	String apkName;
	String packageName;
	String serverId;
	String remark;
	String description;
	String rating;
	String status;
	Drawable icon;
}
