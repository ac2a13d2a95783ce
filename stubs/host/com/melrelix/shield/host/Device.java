// Stand-in for the device state that the device commands in stubs/bin share with the JVM: the log buffers
// that logcat prints (target/device-log.txt, other buffers target/device-log-<buffer>.txt; env DEVICE_LOG),
// whether the device is rooted (marker file target/rooted; env DEVICE_ROOTED), and the device's file system that
// su's commands act on (target/device; env DEVICE_FS), whose app folders the device's package manager watches.
package com.melrelix.shield.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.robolectric.RuntimeEnvironment;

public class Device {

	/** The project directory: the test JVM runs there, and stubs/bin resolves the same files from it. */
	static File projectDir() {
		return new File(System.getProperty("user.dir"));
	}

	private static File fromEnv(String name, String defaultPath) {
		String value = System.getenv(name);
		return value != null && value.length() > 0 ? new File(value) : new File(projectDir(), defaultPath);
	}

	/** The file that holds a log buffer ("main", "radio", ...), one line per entry in logcat's brief format. */
	public static File logFile(String buffer) {
		File main = fromEnv("DEVICE_LOG", "target/device-log.txt");
		if (buffer == null || buffer.equals("main")) {
			return main;
		}
		String name = main.getName();
		String base = name.endsWith(".txt") ? name.substring(0, name.length() - 4) : name;
		return new File(main.getParentFile(), base + "-" + buffer + ".txt");
	}

	/**
	 * Writes one entry to a log buffer as logcat's brief format shows it, e.g.
	 * {@code log("main", 'I', "ActivityManager", "START {act=...}")} gives {@code I/ActivityManager(  100): START {act=...}}.
	 */
	public static synchronized void log(String buffer, char priority, String tag, String message) throws IOException {
		File file = logFile(buffer);
		file.getParentFile().mkdirs();
		try (Writer out = new FileWriter(file, true)) {
			out.write(priority + "/" + tag + "(  100): " + message + "\n");
		}
	}

	/** A device as it boots: empty log buffers, no firewall rules, no commands run (the target/device-* files). */
	public static void boot() throws IOException {
		File[] files = logFile("main").getParentFile().listFiles((dir, name) -> name.startsWith("device-"));
		for (File file : files == null ? new File[0] : files) {
			file.delete();
		}
		// Its file system anew (links are removed, not followed): empty app folders; the app's data folder and the
		// SD card are the ones Robolectric gives the app.
		if (fs().exists()) {
			try (Stream<Path> all = Files.walk(fs().toPath())) {
				all.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
		for (String dir : new String[] { "/data/app", "/data/data", "/data/local/tmp", "/system/app", "/mnt" }) {
			file(dir).mkdirs();
		}
		Context app = RuntimeEnvironment.getApplication();
		Files.createSymbolicLink(file("/data/data/" + app.getPackageName()).toPath(), app.getDataDir().toPath());
		Files.createSymbolicLink(file("/sdcard").toPath(), Environment.getExternalStorageDirectory().toPath());
		Files.createSymbolicLink(file("/mnt/sdcard").toPath(), Environment.getExternalStorageDirectory().toPath());
		apks.clear();
	}

	/** The device's file system: a device path such as /data/app lies in the folder of that name under it. */
	public static File fs() {
		return fromEnv("DEVICE_FS", "target/device");
	}

	/** The file at a device path, e.g. {@code file("/data/app/x-1.apk")}. */
	public static File file(String devicePath) {
		return new File(fs(), devicePath);
	}

	/** The APKs in the device's app folders as the package manager last saw them: device path, time changed. */
	private static final Map<String, Long> apks = new HashMap<>();

	/**
	 * The device's package manager at work, as Android's watches its app folders (/data/app, /system/app): an
	 * app whose APK goes from there (pm uninstall, a removal as root) is removed from the app's package manager with
	 * the PACKAGE_REMOVED broadcast; an APK that comes (pm install, a copy as root) installs its app with
	 * PACKAGE_ADDED. Host runs it with the looper.
	 */
	static void watchApps() {
		Context app = RuntimeEnvironment.getApplication();
		PackageManager pm = app.getPackageManager();
		Map<String, Long> now = new HashMap<>();
		for (String dir : new String[] { "/data/app", "/system/app" }) {
			File[] files = file(dir).listFiles((d, name) -> name.endsWith(".apk"));
			for (File apk : files == null ? new File[0] : files) {
				now.put(dir + "/" + apk.getName(), apk.lastModified());
			}
		}
		for (Map.Entry<String, Long> seen : apks.entrySet()) {
			ApplicationInfo installed = seen.getValue().equals(now.get(seen.getKey())) ? null : installedFrom(pm, seen.getKey());
			if (installed != null) {
				shadowOf(pm).removePackage(installed.packageName);
				broadcast(app, Intent.ACTION_PACKAGE_REMOVED, installed);
			}
		}
		for (Map.Entry<String, Long> apk : now.entrySet()) {
			if (!apk.getValue().equals(apks.get(apk.getKey())) && installedFrom(pm, apk.getKey()) == null) {
				PackageInfo info = pm.getPackageArchiveInfo(file(apk.getKey()).getPath(), 0);
				if (info != null) {
					// Its label is read from the APK where the host holds it; the app knows it by its device path.
					ApplicationInfo ai = info.applicationInfo;
					ai.sourceDir = ai.publicSourceDir = file(apk.getKey()).getPath();
					ai.nonLocalizedLabel = ai.loadLabel(pm);
					ai.sourceDir = ai.publicSourceDir = apk.getKey();
					ai.flags |= ApplicationInfo.FLAG_INSTALLED | (apk.getKey().startsWith("/system/") ? ApplicationInfo.FLAG_SYSTEM : 0);
					shadowOf(pm).installPackage(info);
					broadcast(app, Intent.ACTION_PACKAGE_ADDED, installedFrom(pm, apk.getKey()));
				}
			}
		}
		apks.clear();
		apks.putAll(now);
	}

	private static ApplicationInfo installedFrom(PackageManager pm, String devicePath) {
		for (ApplicationInfo info : pm.getInstalledApplications(0)) {
			if (devicePath.equals(info.sourceDir)) {
				return info;
			}
		}
		return null;
	}

	private static void broadcast(Context app, String action, ApplicationInfo info) {
		app.sendBroadcast(new Intent(action, Uri.fromParts("package", info.packageName, null)).putExtra(Intent.EXTRA_UID, info.uid));
	}

	public static File rootedMarker() {
		return fromEnv("DEVICE_ROOTED", "target/rooted");
	}

	public static boolean isRooted() {
		return rootedMarker().exists();
	}

	/** Makes the device rooted (su runs its commands with sh) or not (su refuses). */
	public static void setRooted(boolean rooted) throws IOException {
		File marker = rootedMarker();
		if (rooted) {
			marker.getParentFile().mkdirs();
			marker.createNewFile();
		} else {
			marker.delete();
		}
	}

	/** The device's system directory: while rooted it is stubs/, whose bin/ holds su. */
	public static File systemDir() {
		return isRooted() ? new File(projectDir(), "stubs") : new File("/system");
	}
}
