package com.jallaren.antivirus.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers: a plain copy, and unzip of the first file stored in a zip archive.
 */
public class FileCopier {

	private static final int BUFFER_SIZE = 8192;

	/**
	 * Copies src over dest, creating dest's folder when needed. A missing src throws.
	 */
	public static void copy(String src, String dest) throws IOException {
		InputStream in = new FileInputStream(src);
		try {
			writeTo(in, dest);
		} finally {
			in.close();
		}
	}

	/**
	 * Writes the first file entry of the zip archive zipFile to dest. An archive without a file
	 * entry throws.
	 */
	public static void unzip(String zipFile, String dest) throws IOException {
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry = in.getNextEntry();
			while (entry != null && entry.isDirectory()) {
				entry = in.getNextEntry();
			}
			if (entry == null) {
				throw new IOException("no file in " + zipFile);
			}
			writeTo(in, dest);
		} finally {
			in.close();
		}
	}

	private static void writeTo(InputStream in, String dest) throws IOException {
		File destFile = new File(dest);
		File parent = destFile.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = new FileOutputStream(destFile);
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			out.close();
		}
	}
}
