package com.jallaren.antivirus.scan;

import java.io.Serializable;

/**
 * One detection: an infected file (type 1, kind 1) or an infected installed app (type 2, kind 2).
 * For an app, name, fileName, packageName and targetPackage hold its package name, fullPath and
 * filePath the APK, and programName and apkName its label. id is the package name of an app and
 * the path of a file. Serializable, as lists of it travel in intent extras.
 */
public class VirusInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public int type;
	public int kind;
	public String name;
	public String fileName;
	public String filePath;
	public String fullPath;
	public String virusName;
	public String nickname;
	public String virusClass;
	public String programName;
	public String apkName;
	public String packageName;
	public String targetPackage;
}
