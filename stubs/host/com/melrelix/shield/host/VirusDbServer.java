// Stand-in for the vendor's virus-database service behind the app.htm protocol commands, which VendorServer hands
// to it: 11 asks for the latest version (and gets the virus forecast), 12 asks for a version's file, 13 downloads
// that file (the reply is the raw file, not encrypted). The versions it knows are the files
// stubs/data/virusdb/<version>.db (the update format of ShadowScanFunc); the forecast is virusdb/forecast.txt.
package com.melrelix.shield.host;

import java.io.IOException;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Properties;

public class VirusDbServer {

	private static final Path DIR = Paths.get(System.getProperty("stubs.data", "stubs/data"), "virusdb");
	private static final String PREFIX = "virusdb_";

	/** The reply elements of command 11 or 12, after the Command element. */
	static String answer(int command, String request) throws IOException {
		StringBuilder reply = new StringBuilder();
		String latest = latest();
		if (command == 11) {
			String local = VendorServer.tag(request, "LocalVirusVersion", "").trim();
			reply.append("<LatestVirusVersion>").append(latest).append("</LatestVirusVersion>");
			reply.append("<IsBalanceAdequate>").append(latest.compareTo(local) > 0 ? "Y" : "N").append("</IsBalanceAdequate>");
			forecast(reply);
		} else {
			String target = VendorServer.tag(request, "TargetVirusVersion", "").trim();
			Path file = DIR.resolve(target + ".db");
			if (!target.isEmpty() && !target.contains("/") && Files.isRegularFile(file)) {
				byte[] bytes = Files.readAllBytes(file);
				reply.append("<LocalVirusFile name=\"").append(PREFIX).append(target).append(".dat\" version=\"").append(target)
						.append("\" size=\"").append(bytes.length).append("\" md5=\"")
						.append(md5(bytes))
						.append("\"/>");
			}
		}
		return reply.toString();
	}

	/** Command 13: the file the request names, or null for another command or an unknown file. */
	static byte[] file(String request) throws IOException {
		if (!"13".equals(VendorServer.tag(request, "Command", "").trim())) {
			return null;
		}
		String name = VendorServer.tag(request, "VirusFileName", "").trim();
		if (!name.startsWith(PREFIX) || !name.endsWith(".dat") || name.contains("/")) {
			return null;
		}
		Path file = DIR.resolve(name.substring(PREFIX.length(), name.length() - 4) + ".db");
		return Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
	}

	private static String md5(byte[] bytes) throws IOException {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** The greatest version among the files. */
	static String latest() throws IOException {
		String latest = "";
		try (DirectoryStream<Path> files = Files.newDirectoryStream(DIR, "*.db")) {
			for (Path f : files) {
				String version = f.getFileName().toString().replace(".db", "");
				if (version.compareTo(latest) > 0) {
					latest = version;
				}
			}
		}
		return latest;
	}

	private static void forecast(StringBuilder reply) throws IOException {
		Properties p = new Properties();
		try (Reader in = Files.newBufferedReader(DIR.resolve("forecast.txt"), StandardCharsets.UTF_8)) {
			p.load(in);
		}
		reply.append("<VirusForecast name=\"").append(p.getProperty("name")).append("\" level=\"").append(p.getProperty("level"))
				.append("\" levelValue=\"").append(p.getProperty("levelValue")).append("\"/>");
		reply.append("<Alias>").append(p.getProperty("alias")).append("</Alias><Desc>").append(p.getProperty("desc"))
				.append("</Desc><WapUrl>").append(p.getProperty("wapurl")).append("</WapUrl>");
	}
}
