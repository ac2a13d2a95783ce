/*
 * Provides static helpers that measure, back up, restore, move into /system and remove installed
 * apps by running shell commands, most of them through su with busybox. Backups live under
 * backupDir in a romapp or nonromapp subfolder, each holding <pkg>.apk, an optional <pkg>.odex and
 * a copy of the app's /data/data/<pkg> folder. Helpers that need command output redirect it into
 * scratch files under backupDir (b.txt, a.txt) and read them back, so that folder must be writable
 * first; createBackupDirs creates it. APK metadata comes from the framework PackageParser, and
 * resources come from an AssetManager pointed at the file.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageParser;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.cloud.model.ZipUtils;
import com.jallaren.antivirus.common.ShellUtils;
import com.jallaren.antivirus.settings.DebugLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PackageOperations {

	/**
	 * runAsRoot matches these as line prefixes: index 0 maps to -1, index 1 to 0, and indexes 2 or
	 * 3 to 255.
	 */
	private static final String[] resultMessages = { "Failure", "Success",
			"Permission denied", "not allowed to su" };
	/**
	 * Computed once when the class loads, from the external storage path at that moment.
	 */
	public static final String backupDir = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/jallaren/backup";

	static{
		// This runs on first use of the class, and a failure to load the library stops the class
		// from initializing.
		System.loadLibrary("avcommon");
	}
	private static PackageOperations instance = new PackageOperations();

	private PackageOperations() {
		// Singleton
	}

	/**
	 * pkgName is used as an apk file path here: the package name to uninstall is parsed from it,
	 * and the same file is copied to a temp path and installed. The uninstall result is ignored,
	 * and saved data is restored only after a 0 install result with fullBackup set.
	 */
	public static int reinstallPackage(Context context, String pkgName,
			boolean fullBackup) {
		//run ， pm uninstall pkgName
		runAsRoot("pm uninstall " + shellQuote(getPackageName(pkgName)));
		//run ， pm install temp.apk
		String tempPath = copyToTempApk(pkgName);
		int result = runAsRoot("pm install -r " + shellQuote(tempPath));
		// The temp apk is removed whatever the install returned.
		deleteDir(tempPath);
		if ((result == 0) && fullBackup) {
			result = restoreAppData(pkgName);
		}
		return result;
	}

	/**
	 * Removes an apk and its sibling .odex as the app user. When the apk parses, it also removes
	 * the folder named after its package that sits beside it, the layout restoreApp creates in a
	 * backup folder. For /b/p.apk the paths are /b/p.apk, /b/p.odex and /b/<package>.
	 */
	public static int deleteInstallFiles(String apkName) {
		String apkPath = stripExtension(apkName) + "apk";
		String odexPath = stripExtension(apkName) + "odex";

		// Delete apk and odex file
		String[] cmd = new String[3];
		cmd[0] = String.format(
				"/data/data/com.melrelix.shield/files/busybox rm -f %s",
				shellQuote(apkPath));
		cmd[1] = String.format(
				"/data/data/com.melrelix.shield/files/busybox rm -f %s",
				shellQuote(odexPath));

		File file = new File(apkName);
		PackageParser parser = new PackageParser();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		displayMetrics.setToDefaults();
		PackageParser.Package pkg = null;
		try {
			pkg = parser.parsePackage(new File(apkName), 0);
		} catch (PackageParser.PackageParserException e) {
			e.printStackTrace();
		}
		// If the apk is missing or does not parse, only the two files are deleted. cmd[2] is still
		// null at that point, so the two strings are passed rather than the array.
		if (pkg == null) {
			return ShellUtils.runAsUser(cmd[0], cmd[1]);
		}
		// Delete the application's data dir next to the apk file
		String appDataDir = file.getParent() + "/" + pkg.packageName;
		cmd[2] = String
				.format(
						"/data/data/com.melrelix.shield/files/busybox rm -r -f %s",
						shellQuote(appDataDir));
		return ShellUtils.runAsUser(cmd);
	}

	/**
	 * isRomma picks romapp when true and nonromapp when false, the same mapping backupExists uses
	 * with its fullBackup flag.
	 */
	public static int copyAppToBackup(String pkgName, String apkName, Boolean isRomma){
		String dest;
		if(isRomma){
			dest = backupDir + "/romapp";
		}else{
			dest = backupDir + "/nonromapp";
		}
		return restoreApp(pkgName, apkName, dest);
	}

	/**
	 * Ownership is passed as uid.gid, so 1000 and 1000 become 1000.1000.
	 */
	private static int chownRecursive(String file, String uid, String gid) {
		String cmd = String.format(
						"/data/data/com.melrelix.shield/files/busybox chown -R %s.%s %s",
						shellQuote(uid), shellQuote(gid), shellQuote(file));
		return ShellUtils.runAsRoot(cmd);
	}

	/**
	 * Get the total space usage of specified application
	 * 
	 * @param pkgName
	 *            Application package name
	 * @param apkName
	 *            Application package file name
	 * @return Total space usage, unit is byte
	 */
	public static long getAppDataSize(String pkgName, String apkName) {
		// Measures the app's /data/data folder together with its apk; getTotalSize skips any path
		// that this process cannot see as existing.
		String appDataDir = "/data/data/" + pkgName;
		return getTotalSize(new String[] { appDataDir, apkName });
	}

	/**
	 * Get the total space usage of specified files
	 * 
	 * @param fileNames
	 * @return Total space usage, unit is byte
	 */
	public static long getTotalSize(String[] fileNames) {
		if (fileNames == null) {
			return 0;
		}

		// Builds a single du -s command listing every existing path, each quoted and followed by a
		// space.
		String cmd = "/data/data/com.melrelix.shield/files/busybox du -s ";
		boolean flag = false;
		for (String fileName : fileNames) {
			File file = new File(fileName);
			if (file.exists()) {
				cmd += shellQuote(file.getAbsolutePath()) + " ";
				flag = true;
			}
		}
		// When no path exists, no command runs and 0 is returned.
		if (flag == false) {
			return 0;
		}
		// The output is redirected into b.txt under backupDir and read back below, so a missing
		// backupDir yields no file and a total of 0.
		cmd += "> " + backupDir + "/b.txt";
		ShellUtils.runAsRoot(cmd);
		File file = new File(backupDir + "/b.txt");
		long totalSize = 0L;
		try {
			DataInputStream dis = new DataInputStream(new FileInputStream(file));
			String line;
			while (dis.available() > 0) {
				line = dis.readLine();
				if (line.length() > 0) {
					// Each line is a block count, whitespace and a path, and only the count is
					// added: lines "12 /data/data/p" and "30 /x.apk" sum to 42.
					totalSize += Long.parseLong(line.split("\\s+")[0]);
				}
			}
			dis.close();
			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The counts are taken as kilobytes, so 42 becomes 43008 bytes. A read or parse error
		// returns whatever was summed before it, and b.txt is then left in place.
		return totalSize * 1024L;
	}

	/**
	 * Get the application name
	 * 
	 * @param apkName
	 * @return string of application name
	 */
	public static String getAppLabel(String apkName, Context ctx) {
		// Returns the label string from the apk's own resources, or the package name when the
		// manifest has no label resource. It returns null when parsing throws
		// FileNotFoundException or yields no package.
		String label = null;
		File file = new File(apkName);
		if (file == null || !file.exists());
		PackageParser parser = new PackageParser();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		displayMetrics.setToDefaults();
		PackageParser.Package pkg = null;
		try {
			pkg = parser.parsePackage(file, 0);
		} catch (Exception e) {
			if (e instanceof FileNotFoundException) {
				return label;
			}
			e.printStackTrace();
		}
		if (pkg != null) {
			// The Resources object is built on the apk's assets with default display metrics and
			// the caller's configuration, so the label resolves for the current locale.
			AssetManager assmgr = new AssetManager();
			assmgr.addAssetPath(apkName);
			Resources res = new Resources(assmgr, displayMetrics, ctx
					.getResources().getConfiguration());

			if (pkg.applicationInfo.labelRes != 0) {
				label = res.getString(pkg.applicationInfo.labelRes);
			} else {
				label = pkg.packageName;
			}
		}
		return label;
	}

	/**
	 * Hands removal to the system uninstall screen through ACTION_DELETE with a package: URI, so
	 * no root is used on this path.
	 */
	public static void startUninstallIntent(Context ctx, String pkgName) {
		Uri packageUri = Uri.fromParts("package", pkgName, null);
		Intent intent = new Intent(Intent.ACTION_DELETE, packageUri);
		ctx.startActivity(intent);
	}

	/**
	 * Returns true only when external storage is mounted and both backup subfolders exist.
	 */
	public static boolean backupDirsExist() {
		if (isExternalStorageMounted()) {
			File file1 = new File(backupDir + "/romapp");
			File file2 = new File(backupDir + "/nonromapp");
			return file1.exists() && file2.exists();
		}
		return false;
	}

	/**
	 * fullBackup selects romapp when true and nonromapp when false; only the .apk is checked, not
	 * the .odex or the data folder.
	 */
	public static boolean backupExists(String pkgName, boolean fullBackup) {
		String subDir = fullBackup ? "/romapp" : "/nonromapp";
		String filePath = backupDir + subDir + "/" + pkgName + ".apk";
		File backupFile = new File(filePath);
		return backupFile.exists();
	}

	/**
	 * Unlike reinstallPackage, this takes a real package name and passes it to pm uninstall as it
	 * is.
	 */
	public static int uninstallPackage(String pkgName) {
		return runAsRoot("pm uninstall " + shellQuote(pkgName));
	}

	/**
	 * 
	 * @param apkName
	 * @param pkgName
	 * @return 0 on success, otherwise the failing command's result
	 */
	public static int deleteSystemApp(String apkName, String pkgName) {
		// The steps stop at the first nonzero result: remount /system read-write, delete the apk,
		// delete the odex if present, then delete /data/data/<pkg>. rc stays -1 when the device is
		// not rooted.
		int rc = -1;

		if (CloudManager.isDeviceRooted()) {
			rc = ShellUtils
					.runAsRoot("mount -o rw,remount -t yaffs2 /dev/block/mtdblock3 /system");
			// The remount names one fixed yaffs2 block device, and if it returns nonzero nothing
			// is deleted.
			if (rc == 0) {
				String apkPath = stripExtension(apkName) + "apk";
				String odexPath = stripExtension(apkName) + "odex";
				String appDataDir = "/data/data/" + pkgName;

				rc = ShellUtils.runAsRoot(String
						.format(
								"/data/data/com.melrelix.shield/files/busybox rm -f %s",
								shellQuote(apkPath)));
				if (rc == 0) {
					File odexFile = new File(odexPath);
					if (odexFile.exists()) {
						rc = ShellUtils
								.runAsRoot(String
										.format(
												"/data/data/com.melrelix.shield/files/busybox rm -f %s",
												shellQuote(odexPath)));
						if (rc != 0) {
							return rc;
						}
					}

					// The result of the data folder removal becomes the method's return value.
					rc = ShellUtils
							.runAsRoot(String
									.format(
											"/data/data/com.melrelix.shield/files/busybox rm -r -f %s",
											shellQuote(appDataDir)));
				}
			}
		}
		return rc;
	}

	/**
	 * Copies the apk, then the odex if present, then the app's /data/data folder into destDir, and
	 * then removes the copied lib subfolder. Only the apk, odex and lib-removal results reach rc,
	 * so a failed data copy still returns 0.
	 */
	private static int restoreApp(String pkgName, String srcApkName,
			String destDir) {
		int rc = -1;
		if (CloudManager.isDeviceRooted()) {
			String srcApkPath = stripExtension(srcApkName) + "apk";
			String srcOdexPath = stripExtension(srcApkName) + "odex";
			String destApkPath = destDir + "/" + pkgName + ".apk";
			String destOdexPath = destDir + "/" + pkgName + ".odex";
			// cp *.apk to Backup Dir
			rc = copyFile(srcApkPath, destApkPath);
			if (rc == 0) {
				// cp *.odex to Backup Dir
				File file = new File(srcOdexPath);
				if (file.exists()) {
					rc = copyFile(srcOdexPath, destOdexPath);
					if (rc != 0) {
						return rc;
					}
				}
				file = new File("/data/data/" + pkgName);
				if (file.exists()) {
					// A recursive cp of /data/data/<pkg> into destDir creates destDir/<pkg>, the
					// folder that deleteInstallFiles and restoreAppData look for beside the apk.
					copyFile("/data/data/" + pkgName, destDir);
				}

				// Delete lib dir
				String appLibDir = destDir + "/" + pkgName + "/lib";
				file = new File(appLibDir);
				if (file.exists()) {
					String cmd = String
							.format(
									"/data/data/com.melrelix.shield/files/busybox rm -r -f %s",
									shellQuote(appLibDir));
					rc = ShellUtils.runAsRoot(cmd);
				}
			}
		}
		return rc;
	}

	/**
	 * Remounts /system and copies the apk, and its odex if present, into /system/app, deleting any
	 * file of the same name there first. The apk's lib/ entries are then extracted to
	 * backupDir/lib and copied into /data/data/<pkg>/lib. That folder is set to owner 1000 and
	 * mode 755, and with fullBackup the saved data beside the apk is restored last.
	 */
	public static int installToSystem(String apkName, boolean fullBackup) {
		int rc = -1;
		if (CloudManager.isDeviceRooted()) {
			rc = ShellUtils
					.runAsRoot("mount -o rw,remount -t yaffs2 /dev/block/mtdblock3 /system");
			if (rc == 0) {
				File file = new File(stripExtension(apkName) + "odex");
				if (file.exists()) {
					File srcFile = new File("/system/app/" + file.getName());
					if (srcFile.exists()) {
						String cmd = String
								.format(
										"/data/data/com.melrelix.shield/files/busybox rm -f %s",
										shellQuote(srcFile.getAbsolutePath()));
						// The results of deleting old copies are ignored; only the copies, chown,
						// chmod and data restore decide rc.
						ShellUtils.runAsRoot(cmd);
					}
					rc = copyFile(stripExtension(apkName) + "odex",
							"/system/app");
					if (rc != 0) {
						return rc;
					}
				}
				File srcFile = new File("/system/app/"
						+ (new File(apkName)).getName());
				if (srcFile.exists()) {
					String cmd = String
							.format(
									"/data/data/com.melrelix.shield/files/busybox rm -f %s",
									shellQuote(srcFile.getAbsolutePath()));
					ShellUtils.runAsRoot(cmd);
				}
				rc = copyFile(stripExtension(apkName) + "apk", "/system/app");
				if (rc == 0) {
					String appDataDirPre = "/data/data/"
							+ getPackageName(apkName) + "/lib";
					String appDataDirSuc = backupDir + "/lib";

					// Extract the native libraries of the apk into the backup dir
					ZipUtils.extractMatching(apkName, backupDir, "lib/.+");

					// copyDirRecursive copies every file straight into the target folder, so
					// lib/armeabi/libx.so lands as /data/data/<pkg>/lib/libx.so.
					copyDirRecursive(appDataDirSuc, appDataDirPre);
					String cmd = String
							.format(
									"/data/data/com.melrelix.shield/files/busybox rm -r -f %s",
									shellQuote(appDataDirSuc));
					ShellUtils.runAsRoot(cmd);
					// chown
					String userId = "1000"; // system user
					// The same id 1000 is used for both owner and group.
					String cache = "1000"; // system user
					rc = chownRecursive(appDataDirPre, userId, cache);
					if (rc == 0) {
						// chmod
						rc = chmodRecursive(appDataDirPre);
						// Data is restored only after chmod succeeds, and its result becomes the
						// return value.
						if (rc == 0 && fullBackup) {
							rc = restoreAppData(apkName);
						}
					}
				}
			}
		}

		return rc;
	}

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * Object[0]:Package Label Object[1]:Icon(Drawable)
	 * Object[2]:Package Name
	 * 
	 * @param apkName
	 * @param ctx
	 * @return null if the apk is missing or cannot be parsed
	 */
	public static Object[] getApkInfo(String apkName, Context ctx) {
		Object[] apkStateInfo = null;
		File file = new File(apkName);

		if (file == null || !file.exists()) {
			return apkStateInfo;
		}

		PackageParser parser = new PackageParser();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		displayMetrics.setToDefaults();
		PackageParser.Package pkg = null;
		// The AssetManager is pointed at the apk before parsing so that the Resources built below
		// can resolve the label and icon.
		AssetManager assmgr = new AssetManager();
		assmgr.addAssetPath(apkName);
		try {
			pkg = parser.parsePackage(file, 0);
			if (pkg == null) {
				return apkStateInfo;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return apkStateInfo;
		}
		apkStateInfo = new Object[3];
		Resources res = new Resources(assmgr, displayMetrics, ctx
				.getResources().getConfiguration());
		try {
			if (pkg.applicationInfo.labelRes != 0)
				apkStateInfo[0] = res.getString(pkg.applicationInfo.labelRes);
			else
				apkStateInfo[0] = pkg.packageName;

		} catch (Resources.NotFoundException e) {
			// A missing label resource falls back to the package name instead of failing the whole
			// call.
			DebugLog.logWarning("JallaRenPackageManager", e.toString());
			apkStateInfo[0] = pkg.packageName;
		}
		try {
			if (pkg.applicationInfo.icon != 0) {
				apkStateInfo[1] = res.getDrawable(pkg.applicationInfo.icon);
			}
		} catch (OutOfMemoryError e) {
			// Out of memory;
			DebugLog.logWarning("JallaRenPackageManager", e.toString());
			// When decoding the icon runs out of memory, slot 1 is null but the label and name are
			// still returned; slot 1 is also null when the apk declares no icon.
			apkStateInfo[1] = null;
		}
		apkStateInfo[2] = pkg.packageName;
		
		return apkStateInfo;
	}

	public static int createBackupDirs() {
		// mkdir -p also creates backupDir and its parents, and the two commands return one
		// combined code.
		int rc = ShellUtils
				.runAsRoot(
						"/data/data/com.melrelix.shield/files/busybox mkdir -p "
								+ backupDir + "/romapp",
						"/data/data/com.melrelix.shield/files/busybox mkdir -p "
								+ backupDir + "/nonromapp");
		return rc;
	}

	/**
	 * Uses cp -f for a regular file and cp -r -f otherwise. "Otherwise" covers a folder or a path
	 * this process cannot see, such as another app's /data/data folder.
	 */
	private static int copyFile(String srcFile, String destPath) {
		int rc = -1;
		File file = new File(srcFile);
		String cmd = file.isFile() ? String
				.format(
						"/data/data/com.melrelix.shield/files/busybox cp -f %s %s",
						shellQuote(srcFile), shellQuote(destPath)) : String
				.format(
						"/data/data/com.melrelix.shield/files/busybox cp -r -f %s %s",
						shellQuote(srcFile), shellQuote(destPath));
		rc = ShellUtils.runAsRoot(cmd);

		return rc;
	}

	/**
	 * Drops only the last three characters and keeps the dot, so "p.apk" gives "p." and callers
	 * append "apk" or "odex". A name shorter than three characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String stripExtension(String fileName) {
		return fileName.substring(0, fileName.length() - 3);
	}

	/**
	 * Wraps the value in single quotes and turns each ' into '\'' so the shell reads one literal
	 * word: it's becomes 'it'\''s'. A null value becomes the text null.
	 */
	private static String shellQuote(String value) {
		String s = String.valueOf(value);
		return "'" + s.replace("'", "'\\''") + "'";
	}

	/**
	 * Reads the manifest package name of the apk through PackageParser; a parse exception is only
	 * printed.
	 */
	public static String getPackageName(String apkName) {
		File file = new File(apkName);
		PackageParser parser = new PackageParser();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		displayMetrics.setToDefaults();
		PackageParser.Package pkg = null;
		try {
			pkg = parser.parsePackage(file, 0);
		} catch (PackageParser.PackageParserException e) {
			e.printStackTrace();
		}
		return pkg.packageName;
	}

	/**
	 * Walks buDir depth-first and copies each regular file into the one target folder without
	 * recreating subfolders. listFiles returns null for a missing or unreadable buDir, and then
	 * nothing is copied.
	 */
	private static void copyDirRecursive(String buDir, String appDataDirPre) {
		File dir = new File(buDir);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					copyFile(file.getAbsolutePath(), appDataDirPre);
				} else if (file.isDirectory()) {
					copyDirRecursive(file.getAbsolutePath(), appDataDirPre);
				}
			}
		}
	}

	/**
	 * invoke the shell program to run command as super user
	 * 
	 * @param command
	 *            command for exec
	 * @return 0 mean successful, otherwise failed
	 */
	public static int runAsRoot(String command) {
		// Writes the command and exit to su's stdin, then reads su's merged output for a line
		// starting with one of resultMessages. state is used only as a shared holder: position
		// carries the result code and selected keeps the poll loop running.
		int result;
		ListItemState state = new ListItemState();
		// position starts at 0, so a command that prints no matching line returns 0 unless another
		// write changes it.
		state.position = 0;
		state.selected = true;
		try {
			final Process process = new ProcessBuilder().command("su")
					.redirectErrorStream(true).start();
			try {
				DataInputStream dis = new DataInputStream(process
						.getInputStream());
				DataOutputStream dos = new DataOutputStream(process
						.getOutputStream());
				String line = "";
				dos.writeBytes(command + "\n");
				dos.writeBytes("exit\n");
				dos.flush();

				// The loop below ends only on a matching line or once state.selected becomes
				// false. This method never clears selected itself.
				final Thread waitFor = new ProcessWaitThread(process, state);
				waitFor.start();
				while (state.selected) {
					// available() is checked before readLine so the read does not block, and the
					// loop keeps spinning while no output is pending.
					if (dis.available() > 0) {
						line = dis.readLine();
						// indexOf(...) == 0 is a prefix test: a line "Failure x" gives -1, while
						// "Success" gives 0.
						if (line.indexOf(resultMessages[0]) == 0) {
							// Writes to the shared state are made while holding the wait thread's
							// monitor.
							synchronized (waitFor) {
								state.position = -1;
							}
							break;
						} else if (line.indexOf(resultMessages[1]) == 0) {
							synchronized (waitFor) {
								state.position = 0;
							}
							break;
						} else if (line.indexOf(resultMessages[2]) == 0
								|| line.indexOf(resultMessages[3]) == 0) {
							synchronized (waitFor) {
								state.position = 255;
							}
							break;
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// An I/O error while talking to su reports 255, the same code as a permission
				// denial.
				state.position = 255;
			} finally {
				// The su process is always destroyed, even after a result line has been matched.
				// The result is taken first, as the wait thread then writes su's exit status.
				result = state.position;
				process.destroy();
			}
		} catch (IOException e) {
			e.printStackTrace();
			// When su cannot be started at all, the result is also 255.
			result = 255;
		}
		return result;
	}

	/**
	 * Applies mode 755 to the path and everything below it.
	 */
	private static int chmodRecursive(String file) {
		String cmd = String
				.format(
						"/data/data/com.melrelix.shield/files/busybox chmod -R 755 %s",
						shellQuote(file));
		return ShellUtils.runAsRoot(cmd);
	}

	/**
	 * rm -r -f accepts files as well as folders, so this also removes the temp apk; its result is
	 * discarded.
	 */
	private static void deleteDir(String dirPath) {
		String cmd = String
				.format(
						"/data/data/com.melrelix.shield/files/busybox rm -r -f %s",
						shellQuote(dirPath));
		ShellUtils.runAsRoot(cmd);
	}

	/**
	 * copy the file to "/data/local/tmp/temp.apk"
	 * 
	 * @param fileName
	 * @return
	 */
	private static String copyToTempApk(String fileName) {
		// Returns null without copying when fileName is not a regular file visible to this
		// process. Every call uses the same fixed temp path.
		String tempApkPath = null;
		File file = new File(fileName);
		// install file is a regular file
		if (file.isFile()) {
			tempApkPath = "/data/local/tmp/temp.apk";
			String cmd = String
					.format(
							"/data/data/com.melrelix.shield/files/busybox cp -f %s %s",
							shellQuote(fileName), shellQuote(tempApkPath));
			ShellUtils.runAsRoot(cmd);
		}
		return tempApkPath;
	}

	/**
	 * restore the application data to the origin dir
	 * 
	 * @param fileToInstall
	 * @return
	 */
	private static int restoreAppData(String fileToInstall) {
		// Looks for a folder named after the apk's package beside the apk and copies it into
		// /data/data. The uid is read from the live /data/data/<pkg> before that copy replaces its
		// contents. The folder is then set to that uid and mode 755, with those two results
		// ignored, and 0 is returned when no saved folder exists.
		int dataRet = 0;
		File installPath = new File(fileToInstall);
		String pkg = getPackageName(fileToInstall);
		String appUid = getAppUid(pkg);
		if ((new File(installPath.getParent() + "/" + pkg)).exists()) {
			dataRet = copyFile(installPath.getParent() + "/" + pkg,
					"/data/data");
			if (dataRet == 0) {
				chownRecursive("/data/data/" + pkg, appUid, appUid);
				chmodRecursive("/data/data/" + pkg);
			}
		}
		return dataRet;
	}

	/**
	 * get the uid of application.
	 * 
	 * @param pkgName
	 *            package name of the application
	 * @return
	 */
	private static String getAppUid(String pkgName) {
		// Lists /data/data/<pkg> with ls -l -d into a.txt under backupDir and reads only its first
		// line.
		ShellUtils.runAsRoot("ls -l -d " + shellQuote("/data/data/" + pkgName) + " > "
				+ backupDir + "/a.txt");
		String uid = null;
		try {
			File file = new File(backupDir + "/a.txt");
			DataInputStream dis = new DataInputStream(new FileInputStream(file));
			String line = dis.readLine();
			dis.close();
			file.delete();

			String[] fields = line.split("\\s+");
			// A line with fewer than four fields cannot hold permissions, owner, group and more,
			// so null is returned.
			if (fields.length < 4) {
				return null;
			}
			// The owner is taken as the first field from index 2 that equals the field before it.
			// For "drwxr-x--x app_35 app_35 ..." that is app_35, and an owner that differs from
			// the group gives null.
			int i = 2;
			for (; i < fields.length; i++) {
				if (fields[i].equals(fields[i - 1])) {
					uid = fields[i];
					break;
				}
			}
			if (uid == null) {
				return null;
			}

			if (uid.startsWith("app_")) {
				// app_N maps to N + 10000, so app_35 becomes 10035. A non-numeric suffix leaves
				// just the text after app_.
				uid = uid.substring(4, uid.length());
				try {
					uid = Integer.toString(Integer.parseInt(uid) + 10000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (uid.equals("root")) {
				// The named system accounts map to their fixed Android ids (root 0, shell 2000,
				// system 1000, radio 1001), and any other name is returned unchanged.
				uid = "0";
			} else if (uid.equals("shell")) {
				uid = "2000";
			} else if (uid.equals("system")) {
				uid = "1000";
			} else {
				if (uid.equals("radio")) {
					uid = "1001";
				}
			}
		} catch (Exception e) {
			// Any failure, including a missing a.txt or an empty file whose null line makes split
			// throw, returns null.
			uid = null;
			e.printStackTrace();
		}
		return uid;
	}
}
