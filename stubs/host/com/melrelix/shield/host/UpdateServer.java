// Stand-in for the vendor's software-update server (common/AppConfig.contentServerUrl, path /BOSS_USServlet), which
// VendorServer hands its paths. A check is framed like the app.htm commands (encoded version and key, AES body) and
// carries the client's VersionCode (net/update/UpdateChecker); the reply, framed the same way, offers the build in
// stubs/data/update.txt when it is newer than the client's: forced (11) below the lowest supported version, else
// optional (12); with none newer it offers nothing (10). The offered APK is a small archive built here and served at
// /BOSS_USServlet/<file name>.
package com.melrelix.shield.host;

import com.jallaren.antivirus.request2.ProtocolClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateServer {

	private static final Path DATA = Paths.get(System.getProperty("stubs.data", "stubs/data"), "update.txt");
	private static final String PATH = "/BOSS_USServlet";

	static boolean serves(String path) {
		return path.startsWith(PATH);
	}

	/** A check (POST to the servlet) or the download of the offered file (a path below it). */
	static byte[] answer(String host, String path, byte[] body) throws IOException {
		String[] latest = latest();
		if (!path.equals(PATH)) {
			if (!path.equals(PATH + "/" + fileName(latest))) {
				throw new IOException("no such file: " + path);
			}
			return apk(latest);
		}
		String request = ProtocolClient.decodeResponse(Arrays.copyOfRange(body, 10, body.length));
		int client = Integer.parseInt(VendorServer.tag(request, "VersionCode", "0").trim());
		int newest = Integer.parseInt(latest[0]);
		StringBuilder reply = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Response>");
		if (client < newest) {
			reply.append("<UpdateInfo necessary=\"").append(client < Integer.parseInt(latest[2]) ? 11 : 12).append("\">");
			reply.append("<File name=\"").append(fileName(latest)).append("\" length=\"").append(apk(latest).length)
					.append("\" src=\"http://").append(host).append(PATH).append('/').append(fileName(latest)).append("\"/>");
			reply.append("</UpdateInfo>");
			reply.append("<SystemMessages display=\"").append(latest[3]).append("\">");
			if (latest.length > 5 && !latest[5].trim().isEmpty()) {
				reply.append("<Message>").append(latest[5].trim().replace("&", "&amp;").replace("<", "&lt;")).append("</Message>");
			}
			reply.append("</SystemMessages>");
		} else {
			reply.append("<UpdateInfo necessary=\"10\"/>");
		}
		reply.append("<NextConnectTime>").append(latest[4]).append("</NextConnectTime></Response>");
		byte[] framed = ProtocolClient.encodeRequest(reply.toString());
		// The request's framing less its leading encoded version: the encoded key, then the AES body.
		return Arrays.copyOfRange(framed, 10, framed.length);
	}

	private static String[] latest() throws IOException {
		for (String line : Files.readAllLines(DATA, StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				return line.split("\\|", -1);
			}
		}
		throw new IOException("no build in " + DATA);
	}

	private static String fileName(String[] latest) {
		return "Shield-" + latest[1] + ".apk";
	}

	/** The offered build: an archive naming its package and version, the same bytes each time. */
	static byte[] apk(String[] latest) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			ZipEntry entry = new ZipEntry("AndroidManifest.xml");
			entry.setTime(0);
			zip.putNextEntry(entry);
			zip.write(("package=com.melrelix.shield versionCode=" + latest[0] + " versionName=" + latest[1])
					.getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}
}
