package com.jallaren.antivirus.cloud.model;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the signing certificate block of an APK: the first META-INF entry whose name ends with
 * the given extension (".RSA", ".DSA"), compared without case.
 */
public class CertReader {

	/**
	 * Returns the certificate bytes and also writes them to certPath (its folders are created), or
	 * returns null when the APK cannot be read or has no such entry.
	 */
	public static byte[] readCertificate(String apkPath, String certPath, String extension) {
		if (apkPath == null || extension == null) {
			return null;
		}
		ZipFile zip = null;
		try {
			zip = new ZipFile(apkPath);
			String suffix = extension.toUpperCase();
			Enumeration entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				String name = entry.getName().toUpperCase();
				if (!entry.isDirectory() && name.startsWith("META-INF/") && name.endsWith(suffix)) {
					InputStream in = zip.getInputStream(entry);
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
					in.close();
					byte[] cert = out.toByteArray();
					if (certPath != null) {
						File file = new File(certPath);
						if (file.getParentFile() != null) {
							file.getParentFile().mkdirs();
						}
						CloudManager.writeFile(certPath, cert);
					}
					return cert;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (Exception e) {
				}
			}
		}
		return null;
	}
}
