// Stand-in for the vendor's URL security service, the /url/ paths that VendorServer hands on: the link check
// (/url/checkReascon) and the link report (/url/report). The app posts "url=" and the link sealed as in its
// protocol (URL-safe Base64 of the encoded key and the AES body). The black list in stubs/data/badurls.txt
// decides: a listed site answers result=1 with its category, any other result=0. A report is answered with a
// message saying whether the site is already listed.
package com.melrelix.shield.host;

import com.jallaren.antivirus.util.ByteCodec;
import com.jallaren.antivirus.util.CipherHelper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;

public class UrlServer {

	private static final Path DATA = Paths.get(System.getProperty("stubs.data", "stubs/data"));

	static boolean serves(String path) {
		return path.startsWith("/url/");
	}

	static byte[] answer(String path, byte[] body) throws Exception {
		String url = unseal(new String(body, StandardCharsets.US_ASCII));
		String category = category(url);
		String reply;
		if (path.endsWith("/checkReascon")) {
			reply = category == null ? "result=0" : "result=1;cats=\"" + category + "\"";
		} else if (path.endsWith("/report")) {
			reply = "result=\"" + (category == null ? "Thank you. We will check " + url + "."
					: "Thank you. " + url + " is already known: " + category + ".") + "\"";
		} else {
			reply = "result=-1";
		}
		return reply.getBytes(StandardCharsets.UTF_8);
	}

	/** The link in a "url=<sealed>" body. */
	static String unseal(String body) throws Exception {
		String value = body.startsWith("url=") ? body.substring(4) : body;
		byte[] sealed = Base64.getUrlDecoder().decode(value.trim());
		byte[] key = new byte[CipherHelper.KEY_LENGTH];
		System.arraycopy(sealed, 0, key, 0, key.length);
		key = ByteCodec.decode(key);
		byte[] cipher = new byte[sealed.length - key.length];
		System.arraycopy(sealed, key.length, cipher, 0, cipher.length);
		return new String(CipherHelper.decrypt(cipher, key), StandardCharsets.UTF_8).trim();
	}

	/**
	 * The category of a listed site, or null. A list entry "host[/path],category" matches the link's host or a
	 * subdomain of it, and with a path only links under that path.
	 */
	static String category(String url) throws IOException {
		String link = url.toLowerCase().replaceFirst("^[a-z]+://", "");
		int slash = link.indexOf('/');
		String host = slash < 0 ? link : link.substring(0, slash);
		String rest = slash < 0 ? "" : link.substring(slash);
		for (String line : Files.readAllLines(DATA.resolve("badurls.txt"))) {
			int comma = line.indexOf(',');
			if (line.startsWith("#") || comma < 0) {
				continue;
			}
			String entry = line.substring(0, comma).trim().toLowerCase();
			int at = entry.indexOf('/');
			String entryHost = at < 0 ? entry : entry.substring(0, at);
			String entryPath = at < 0 ? "" : entry.substring(at);
			if ((host.equals(entryHost) || host.endsWith("." + entryHost)) && rest.startsWith(entryPath)) {
				return line.substring(comma + 1).trim();
			}
		}
		return null;
	}
}
