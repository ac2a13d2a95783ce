// Stand-in for the device state that the device commands in stubs/bin share with the JVM: the log buffers
// that logcat prints (target/device-log.txt, other buffers target/device-log-<buffer>.txt; env DEVICE_LOG)
// and whether the device is rooted (marker file target/rooted; env DEVICE_ROOTED).
package com.melrelix.shield.host;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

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
	public static void boot() {
		File[] files = logFile("main").getParentFile().listFiles((dir, name) -> name.startsWith("device-"));
		for (File file : files == null ? new File[0] : files) {
			file.delete();
		}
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
