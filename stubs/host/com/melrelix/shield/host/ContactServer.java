// Stand-in for the vendor's contact backup servers, reached through VendorServer: the account server (uc: register,
// log in, change password; plain XML), the backup-info page (getBackUpInfo.htm) and the contact server (commands
// 901 and 902 in the app's protocol envelope, then the upload and download URLs that their replies hand out).
// Accounts and backups are kept in memory. Passwords are held as the account server receives them (encoded); the
// contact server, which receives the clear password, encodes it the same way to compare.
package com.melrelix.shield.host;

import com.jallaren.antivirus.util.ByteCodec;
import com.jallaren.antivirus.util.CipherHelper;
import com.jallaren.antivirus.util.PasswordEncoder;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactServer {

	private static final String BASE = "http://comcon.vendor.example/BOSS_ComCon/";

	private static final class Backup {
		byte[] data;
		String time;
		int count;
	}

	/** User name -> encoded password. */
	private static final Map<String, String> accounts = new HashMap<>();
	private static final Map<String, Backup> backups = new HashMap<>();
	/** Upload and download tokens handed out by 901 and 902 -> user name. */
	private static final Map<String, String> tokens = new HashMap<>();

	static boolean serves(String path) {
		return path.startsWith("/uc/service/") || path.startsWith("/BOSS_ComCon/");
	}

	static synchronized byte[] handle(HttpExchange exchange, byte[] body) throws Exception {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		String value = query == null ? "" : query.substring(query.indexOf('=') + 1);
		if (path.startsWith("/uc/service/")) {
			return account(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
		}
		if (path.endsWith("getBackUpInfo.htm")) {
			return backupInfo(value).getBytes(StandardCharsets.UTF_8);
		}
		String user = tokens.remove(value);
		if (path.endsWith("upload.htm") && user != null) {
			Backup backup = new Backup();
			backup.data = body;
			backup.time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
			backup.count = count(body);
			backups.put(user, backup);
			return "OK".getBytes(StandardCharsets.UTF_8);
		}
		if (path.endsWith("download.htm") && user != null && backups.containsKey(user)) {
			return backups.get(user).data;
		}
		return ("<html><body><h1>" + path + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
	}

	/** uc commands: 1 register, 2 log in, 3 change password. Codes: 0 done, -1 wrong password, -2 no such user. */
	private static String account(String request) {
		String command = VendorServer.tag(request, "Command", "").trim();
		String user = unescape(property(request, "username"));
		String password = property(request, "password");
		String stored = accounts.get(user);
		String code;
		if (user.isEmpty()) {
			code = "-2";
		} else if (command.equals("1")) {
			// A name already taken is refused; a new one is usable at once.
			code = stored != null ? "-2" : "0";
			if (stored == null) {
				accounts.put(user, password);
			}
		} else if (stored == null) {
			code = "-2";
		} else if (!stored.equals(password)) {
			code = command.equals("3") ? "-3" : "-1";
		} else {
			code = "0";
			if (command.equals("3")) {
				accounts.put(user, property(request, "newPassword"));
			}
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><Protocol>1.0.0</Protocol><Command>" + command
				+ "</Command><Code>" + code + "</Code><Message>" + code + "</Message></Response>";
	}

	/** "-2" for an unknown user, "-1" while nothing is backed up, else "time#count". */
	private static String backupInfo(String user) {
		if (!accounts.containsKey(user)) {
			return "-2";
		}
		Backup backup = backups.get(user);
		return backup == null ? "-1" : backup.time + "#" + backup.count;
	}

	/** 901 (apply to upload) and 902 (apply to download) from the contact server's protocol request. */
	static synchronized String transfer(int command, String request) {
		String user = unescape(VendorServer.tag(request, "Username", ""));
		String password = VendorServer.tag(request, "Password", "");
		StringBuilder reply = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Reply><Protocol>1.0.0</Protocol>");
		String error = null;
		if (!accounts.containsKey(user)) {
			error = "The account " + user + " does not exist.";
		} else if (!accounts.get(user).equals(PasswordEncoder.encode(password))) {
			error = "The password of " + user + " is wrong.";
		} else if (command == 902 && !backups.containsKey(user)) {
			error = "No contacts of " + user + " are backed up.";
		}
		if (error != null) {
			return reply.append("<Command>909</Command><ErrorCode>").append(command).append("</ErrorCode><ErrorMsg>")
					.append(escape(error)).append("</ErrorMsg></Reply>").toString();
		}
		String token = UUID.randomUUID().toString();
		tokens.put(token, user);
		reply.append("<Command>").append(command).append("</Command><UID>")
				.append(VendorServer.tag(request, "UID", "")).append("</UID>");
		if (command == 901) {
			reply.append("<username>").append(escape(user)).append("</username><Prompt></Prompt><UploadUrl>")
					.append(BASE).append("upload.htm?id=").append(token)
					.append("</UploadUrl><MaxPacketSize>1048576</MaxPacketSize>");
		} else {
			reply.append("<Prompt></Prompt><DownloadUrl fileLength=\"").append(backups.get(user).data.length).append("\">")
					.append(BASE).append("download.htm?id=").append(token).append("</DownloadUrl>");
		}
		return reply.append("</Reply>").toString();
	}

	/** The number of vCards in an uploaded backup, which the app seals as the protocol does (encoded key, AES). */
	private static int count(byte[] sealed) {
		try {
			byte[] key = new byte[CipherHelper.KEY_LENGTH];
			System.arraycopy(sealed, 0, key, 0, key.length);
			byte[] body = new byte[sealed.length - key.length];
			System.arraycopy(sealed, key.length, body, 0, body.length);
			String text = new String(CipherHelper.decrypt(body, ByteCodec.decode(key)), StandardCharsets.UTF_8);
			return text.split("BEGIN:VCARD", -1).length - 1;
		} catch (Exception e) {
			return 0;
		}
	}

	private static String property(String xml, String name) {
		Matcher m = Pattern.compile("<Property name=\"" + name + "\">(.*?)</Property>", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1).trim() : "";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&#39;", "'")
				.replace("&amp;", "&").trim();
	}
}
