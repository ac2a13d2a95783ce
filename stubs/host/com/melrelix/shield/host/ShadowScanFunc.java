// Stand-in for the native virus scan engine behind com.jallaren.antivirus.scan.ScanFunc:
// a Robolectric shadow that scans files and archive members for the EICAR test string and the entries of the
// signature databases (res/raw nq_v3, extra, cfg, nq_android_v1, copied to files/ by scan/VirusDbFiles). The class's
// static block, which loads the engine's library, does not run.
//
// Database format, one entry a line ('#' starts a comment):  name,pattern[,nickname[,description]]
// A pattern is text, or hex bytes after "hex:" (e.g. hex:dead00beef). A virus-DB update file has the same lines;
// they replace the main database (the first file of the virus list), or, after a line "[file.db]", the loaded
// database of that name.
package com.melrelix.shield.host;

import com.jallaren.antivirus.scan.ScanFunc;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(value = ScanFunc.class, isInAndroidSdk = false)
public class ShadowScanFunc {

	static final String EICAR = "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*";
	static final Signature EICAR_SIGNATURE = new Signature("EICAR-Test-File", EICAR.getBytes(StandardCharsets.US_ASCII),
			"EICAR", "Anti-virus test file of the European Institute for Computer Antivirus Research; harmless.");
	static final float ENGINE_VERSION = 3.0f;

	@RealObject
	private ScanFunc realScanFunc;

	/** The database files in load order; empty until a load. */
	private final List<File> databases = new ArrayList<>();
	private final List<Signature> signatures = new ArrayList<>();
	private boolean loaded;
	private Signature lastFound;

	static final class Signature {
		final String name;
		final byte[] pattern;
		final String nickname;
		final String description;

		Signature(String name, byte[] pattern, String nickname, String description) {
			this.name = name;
			this.pattern = pattern;
			this.nickname = nickname;
			this.description = description;
		}
	}

	/** In place of the static block: the host has no native library to load. */
	@Implementation
	protected static void __staticInitializer__() {
	}

	/** Parses one database line; null for blank lines and comments. Throws on a malformed line. */
	static Signature parse(String line) {
		line = line.trim();
		if (line.isEmpty() || line.startsWith("#")) {
			return null;
		}
		String[] fields = line.split(",", 4);
		if (fields.length < 2 || fields[0].trim().isEmpty() || fields[1].isEmpty()) {
			throw new IllegalArgumentException("bad signature line: " + line);
		}
		String pattern = fields[1];
		byte[] bytes;
		if (pattern.startsWith("hex:")) {
			String hex = pattern.substring(4).replace(" ", "");
			if (hex.isEmpty() || hex.length() % 2 != 0) {
				throw new IllegalArgumentException("bad hex pattern: " + line);
			}
			bytes = new byte[hex.length() / 2];
			for (int i = 0; i < bytes.length; i++) {
				bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
		} else {
			bytes = pattern.getBytes(StandardCharsets.UTF_8);
		}
		String nickname = fields.length > 2 ? fields[2].trim() : fields[0].trim();
		String description = fields.length > 3 ? fields[3].trim() : "";
		return new Signature(fields[0].trim(), bytes, nickname, description);
	}

	static List<Signature> parseAll(List<String> lines) {
		List<Signature> result = new ArrayList<>();
		for (String line : lines) {
			Signature signature = parse(line);
			if (signature != null) {
				result.add(signature);
			}
		}
		return result;
	}

	/** Reads every database into memory; false if one is missing or malformed. */
	private boolean readDatabases() {
		List<Signature> all = new ArrayList<>();
		all.add(EICAR_SIGNATURE);
		try {
			for (File db : databases) {
				all.addAll(parseAll(Files.readAllLines(db.toPath(), StandardCharsets.UTF_8)));
			}
		} catch (IOException | RuntimeException e) {
			return false;
		}
		signatures.clear();
		signatures.addAll(all);
		return true;
	}

	/**
	 * virusDbPaths and androidDbPaths list database files joined by '*'. Returns 0 when every file was read, -1
	 * otherwise (the engine stays unloaded).
	 */
	@Implementation
	protected int avEngineLoad(String virusDbPaths, String androidDbPaths, String tmpDir, String imei, int scanFlag) {
		databases.clear();
		for (String list : new String[] { virusDbPaths, androidDbPaths }) {
			if (list == null) {
				continue;
			}
			for (String path : list.split("\\*")) {
				File file = new File(path);
				if (!path.isEmpty() && !databases.contains(file)) {
					databases.add(file);
				}
			}
		}
		loaded = !databases.isEmpty() && readDatabases();
		return loaded ? 0 : -1;
	}

	@Implementation
	protected int isAvEngineLoad(int scanHandle) {
		return loaded ? 1 : 0;
	}

	/** Archive members are decompressed in memory here, so the temp directory limits are only acknowledged. */
	@Implementation
	protected int avEngineSetTempDirInfo(int freeBytes, int totalBytes) {
		return loaded ? 0 : -1;
	}

	@Implementation
	protected int avEngineEnd(int scanHandle) {
		loaded = false;
		signatures.clear();
		lastFound = null;
		return 0;
	}

	/**
	 * Scans the file, and each member when it is a zip (apk, jar). Returns 1 when a signature matched (the name,
	 * nickname and description are then available), 0 when clean, -1 when the engine is not loaded or the file
	 * cannot be read. scanType (1 full sdcard scan, 2 fast scan) does not change what is matched.
	 */
	@Implementation
	protected int avEngineCheckFile(String path, int scanType) {
		lastFound = null;
		if (!loaded || path == null) {
			return -1;
		}
		File file = new File(path);
		if (!file.isFile() || !file.canRead()) {
			return -1;
		}
		try {
			try (InputStream in = new FileInputStream(file)) {
				lastFound = match(in);
			}
			if (lastFound == null && isZip(file)) {
				try (ZipFile zip = new ZipFile(file)) {
					Enumeration<? extends ZipEntry> entries = zip.entries();
					while (lastFound == null && entries.hasMoreElements()) {
						ZipEntry entry = entries.nextElement();
						if (entry.isDirectory()) {
							continue;
						}
						realScanFunc.HandleDecompressedSubFile(entry.getName());
						try (InputStream in = zip.getInputStream(entry)) {
							lastFound = match(in);
						}
					}
				} catch (IOException e) {
					// not a readable archive: the plain bytes were scanned above
				}
			}
		} catch (IOException e) {
			return -1;
		}
		return lastFound != null ? 1 : 0;
	}

	private static boolean isZip(File file) throws IOException {
		byte[] head = new byte[4];
		try (InputStream in = new FileInputStream(file)) {
			return in.read(head) == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
		}
	}

	/** Streams the bytes once, keeping the tail of each chunk so that a pattern split across reads is found. */
	private Signature match(InputStream input) throws IOException {
		int longest = 1;
		for (Signature signature : signatures) {
			longest = Math.max(longest, signature.pattern.length);
		}
		InputStream in = new BufferedInputStream(input);
		byte[] window = new byte[64 * 1024 + longest];
		int kept = 0;
		int read;
		while ((read = in.read(window, kept, window.length - kept)) > 0) {
			int length = kept + read;
			for (Signature signature : signatures) {
				if (indexOf(window, length, signature.pattern) >= 0) {
					return signature;
				}
			}
			kept = Math.min(longest - 1, length);
			System.arraycopy(window, length - kept, window, 0, kept);
		}
		return null;
	}

	private static int indexOf(byte[] data, int length, byte[] pattern) {
		outer: for (int i = 0; i + pattern.length <= length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	@Implementation
	protected String avEngineVirusName() {
		return lastFound != null ? lastFound.name : null;
	}

	@Implementation
	protected String avEngineVirusNickName() {
		return lastFound != null ? lastFound.nickname : null;
	}

	@Implementation
	protected String avEngineVirusDescription() {
		return lastFound != null ? lastFound.description : null;
	}

	/**
	 * Applies a virus-DB update file (see the format above): checks every line first, then rewrites the databases
	 * it names and reloads the signatures, reporting the entry count and the progress in bytes. Returns 0 on
	 * success; -1 when no database was loaded yet, or the file is missing, empty or malformed (nothing changes).
	 */
	@Implementation
	protected int avEngineUpdateDB(String sourceFile) {
		if (databases.isEmpty() || sourceFile == null) {
			return -1;
		}
		File source = new File(sourceFile);
		List<String> lines;
		try {
			lines = Files.readAllLines(source.toPath(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return -1;
		}
		Map<File, ByteArrayOutputStream> contents = new LinkedHashMap<>();
		File target = databases.get(0);
		int count = 0;
		try {
			for (String line : lines) {
				String trimmed = line.trim();
				if (trimmed.startsWith("[") && trimmed.endsWith("]")) {
					target = null;
					for (File db : databases) {
						if (db.getName().equals(trimmed.substring(1, trimmed.length() - 1))) {
							target = db;
						}
					}
					if (target == null) {
						return -1;
					}
					contents.computeIfAbsent(target, f -> new ByteArrayOutputStream());
					continue;
				}
				if (parse(line) != null) {
					count++;
				}
				contents.computeIfAbsent(target, f -> new ByteArrayOutputStream())
						.writeBytes((line + "\n").getBytes(StandardCharsets.UTF_8));
			}
		} catch (IllegalArgumentException e) {
			return -1;
		}
		if (count == 0) {
			return -1;
		}
		realScanFunc.HandleUpdateDBCount(count);
		long total = source.length();
		long done = 0;
		try {
			for (Map.Entry<File, ByteArrayOutputStream> entry : contents.entrySet()) {
				byte[] bytes = entry.getValue().toByteArray();
				Files.write(entry.getKey().toPath(), bytes);
				done += bytes.length;
				realScanFunc.HandleUpdateDBProgress((int) Math.min(done, total), (int) total);
			}
		} catch (IOException e) {
			return -1;
		}
		if (loaded && !readDatabases()) {
			loaded = false;
		}
		return 0;
	}

	@Implementation
	protected static float nativeVersion() {
		return ENGINE_VERSION;
	}
}
