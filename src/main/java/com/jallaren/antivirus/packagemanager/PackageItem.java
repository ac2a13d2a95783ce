package com.jallaren.antivirus.packagemanager;

import android.content.pm.PackageParser;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * One apk file row: file name, path, formatted size, label and icon. The package name and version
 * are read from the apk itself when the row is built, and stay null / 0 if it cannot be parsed.
 */
class PackageItem {
	private String fileName;
	private String path;
	private String size;
	private String label;
	private Drawable icon;
	private String packageName;

	String versionName;
	int versionCode;
	boolean selected = false;

	PackageItem() {
	}

	PackageItem(String fileName, String path, String size, String label) {
		this.fileName = fileName;
		this.path = path;
		this.size = size;
		this.label = label;
		try {
			PackageParser.Package pkg = new PackageParser().parsePackage(new File(path), 0);
			packageName = pkg.packageName;
			versionName = pkg.mVersionName;
			versionCode = pkg.mVersionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getFileName() {
		return fileName;
	}

	public String getPath() {
		return path;
	}

	public String getFilePath() {
		return path;
	}

	public String getSize() {
		return size;
	}

	public String getLabel() {
		return label;
	}

	public String getTitle() {
		return label;
	}

	public String getName() {
		return label;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public String getPackageName() {
		return packageName;
	}
}
