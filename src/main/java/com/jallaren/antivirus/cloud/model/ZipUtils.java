package com.jallaren.antivirus.cloud.model;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Zip (APK) helpers.
 */
public class ZipUtils {

	/**
	 * Extracts every file entry whose name matches regex into destDir, keeping its path inside the
	 * archive: "lib/armeabi/a.so" goes to destDir/lib/armeabi/a.so. Entries that would leave
	 * destDir are skipped. Returns how many files were written, or -1 when the archive cannot be
	 * read or a file cannot be written.
	 */
	public static int extractMatching(String zipPath, String destDir, String regex) {
		int count = 0;
		ZipFile zip = null;
		try {
			File root = new File(destDir).getCanonicalFile();
			zip = new ZipFile(zipPath);
			Enumeration entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				if (entry.isDirectory() || !entry.getName().matches(regex)) {
					continue;
				}
				File out = new File(root, entry.getName()).getCanonicalFile();
				if (!out.getPath().startsWith(root.getPath() + File.separator)) {
					continue;
				}
				out.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream os = new FileOutputStream(out);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						os.write(buffer, 0, n);
					}
				} finally {
					os.close();
					in.close();
				}
				count++;
			}
		} catch (IOException e) {
			e.printStackTrace();
			count = -1;
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
				}
			}
		}
		return count;
	}
}
