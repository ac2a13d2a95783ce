// Stand-in for the vendor's servers: one HTTP server on loopback (ports 80 and 8297), listening on the address
// that the hosts file handed to the JVM (stubs/hosts) gives the vendor's names. It speaks the app's protocol (app.htm: encoded version and key, AES body, XML) and
// computes its replies from the request and the data files in stubs/data. No reply ever makes a member.
package com.melrelix.shield.host;

import com.jallaren.antivirus.util.ByteCodec;
import com.jallaren.antivirus.util.CipherHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VendorServer {

	private static final int[] PORTS = { 80, 8297 };
	private static final Path DATA = Paths.get(System.getProperty("stubs.data", "stubs/data"));
	private static final List<HttpServer> servers = new ArrayList<>();
	private static final String OWNER = VendorServer.class.getName() + ".servers";
	/** The request XML of every protocol command, in order, for the start command and the tests to read (iterate under its lock). */
	public static final List<String> requests = Collections.synchronizedList(new ArrayList<>());
	/** Accounts that have paid, by uid, with the end of their service: empty unless a test puts one in. */
	public static final Map<String, String> paid = new ConcurrentHashMap<>();
	/** Paid accounts whose membership is the basic one (user type 1): empty unless a test puts one in. */
	public static final Set<String> basic = ConcurrentHashMap.newKeySet();
	/** When each account was last invited to pay (command 17), by uid. */
	static final Map<String, Calendar> invited = new ConcurrentHashMap<>();
	/** Set by a test to stand for an outage of the protocol server: its requests get HTTP 503. */
	public static volatile boolean down;
	/** SIM cards (IMSI) whose registration SMS the server has heard of. */
	static final Set<String> registered = ConcurrentHashMap.newKeySet();

	/** A new test's server: nobody paid or invited, no SIM registered, up. */
	public static void reset() {
		paid.clear();
		basic.clear();
		invited.clear();
		registered.clear();
		down = false;
	}
	/** The host and path of every request, in order. */
	public static final List<String> paths = Collections.synchronizedList(new ArrayList<>());

	public static synchronized void start() throws IOException {
		// Test classes with other Robolectric settings run in other sandboxes, each with its own copy of this
		// class; the ports are the JVM's, so the sandbox that starts last serves them.
		Object running = System.getProperties().get(OWNER);
		if (running == servers) {
			return;
		}
		if (running instanceof List) {
			for (Object other : (List<?>) running) {
				((HttpServer) other).stop(0);
			}
		}
		servers.clear();
		InetAddress address = InetAddress.getByName("m.vendor.example");
		for (int port : PORTS) {
			HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 0);
			server.createContext("/", VendorServer::handle);
			server.start();
			servers.add(server);
		}
		System.getProperties().put(OWNER, servers);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		byte[] body = readAll(exchange.getRequestBody());
		String path = exchange.getRequestURI().getPath();
		synchronized (paths) {
			paths.add(exchange.getRequestHeaders().getFirst("Host") + path);
		}
		byte[] reply;
		String type = "application/octet-stream";
		try {
			if (down && path.endsWith("app.htm")) {
				exchange.sendResponseHeaders(503, -1);
				exchange.close();
				return;
			} else if (path.endsWith("app.htm") && body.length > 26) {
				reply = protocol(body);
			} else if (OperatorPages.serves(path)) {
				type = "text/html; charset=utf-8";
				reply = OperatorPages.page(exchange.getRequestURI());
			} else if (CloudServer.serves(path)) {
				reply = CloudServer.answer(exchange.getRequestURI(), body);
			} else if (ContactServer.serves(path)) {
				reply = ContactServer.handle(exchange, body);
			} else if (UrlServer.serves(path)) {
				type = "text/plain; charset=utf-8";
				reply = UrlServer.answer(path, body);
			} else if (UpdateServer.serves(path)) {
				reply = UpdateServer.answer(exchange.getRequestHeaders().getFirst("Host"), path, body);
			} else if (BoxServer.serves(path)) {
				reply = BoxServer.answer(path, body);
			} else {
				type = "text/html; charset=utf-8";
				reply = ("<html><body><h1>" + exchange.getRequestURI().getHost() + path + "</h1></body></html>")
						.getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	/** Request: encoded "newversion" (10 bytes), encoded key (16), AES body. Reply: encoded key, AES body. */
	static byte[] protocol(byte[] request) throws Exception {
		byte[] key = new byte[CipherHelper.KEY_LENGTH];
		System.arraycopy(request, 10, key, 0, key.length);
		key = ByteCodec.decode(key);
		byte[] cipher = new byte[request.length - 10 - key.length];
		System.arraycopy(request, 10 + key.length, cipher, 0, cipher.length);
		String xml = new String(CipherHelper.decrypt(cipher, key), StandardCharsets.UTF_8);
		synchronized (requests) {
			requests.add(xml);
		}
		byte[] file = VirusDbServer.file(xml);
		if (file != null) {
			return file;
		}
		byte[] answer = CipherHelper.encrypt(answer(xml).getBytes(StandardCharsets.UTF_8), key);
		byte[] out = new byte[key.length + answer.length];
		System.arraycopy(ByteCodec.encode(key), 0, out, 0, key.length);
		System.arraycopy(answer, 0, out, key.length, answer.length);
		return out;
	}

	static String answer(String request) throws IOException {
		int command = Integer.parseInt(tag(request, "Command", "0").trim());
		if (command == 901 || command == 902) {
			return ContactServer.transfer(command, request);
		}
		String uid = tag(request, "UID", "0");
		if ("Y".equals(tag(request, "ISmsSent", "N")) && !tag(request, "IMSI", "").isEmpty()) {
			registered.add(tag(request, "IMSI", ""));
		}
		StringBuilder reply = new StringBuilder("<Response><Protocol>A-AV/6.2</Protocol>");
		reply.append("<SessionInfo>").append(Long.toHexString(request.hashCode() & 0xffffffffL)).append("</SessionInfo>");
		switch (command) {
		case 2:
		case 19: {
			String card = tag(request, "CardNumber", "").trim();
			reply.append("<Command>").append(command).append("</Command>");
			if (command == 2 || card.length() > 0) {
				reply.append("<Message>").append(escape(cardState(card))).append("</Message>");
			}
			ProtocolCommands.account("0".equals(uid) ? newUid(request) : uid, reply);
			break;
		}
		case 9:
			ProtocolCommands.offer(request, uid, reply);
			break;
		case 10:
			ProtocolCommands.securityCheck(request, uid, reply);
			break;
		case 15:
			ProtocolCommands.userInfo(request, uid, reply);
			break;
		case 16:
			ProtocolCommands.dailyCheck(request, uid, reply);
			break;
		case 17:
			ProtocolCommands.freeUserCheck(uid, reply);
			break;
		case 18:
			ProtocolCommands.uninstallReport(uid, reply);
			break;
		case 22:
			ProtocolCommands.notices(request, uid, reply);
			break;
		case 30:
			ProtocolCommands.phoneNumber(request, uid, reply);
			break;
		case 32:
			ProtocolCommands.trafficReading(request, reply);
			break;
		case 33:
			ProtocolCommands.permissionCheck(request, reply);
			break;
		case 35:
			ProtocolCommands.simChanged(request, uid, reply);
			break;
		case 36:
			ProtocolCommands.registrationResult(request, reply);
			break;
		case 11:
		case 12:
			reply.append("<Command>").append(command).append("</Command>").append(VirusDbServer.answer(command, request));
			break;
		default:
			reply.append("<Command>").append(command).append("</Command>");
			break;
		}
		ProtocolCommands.membership(uid, reply);
		reply.append("</Response>");
		return reply.toString();
	}

	/** The card list activates nobody: a listed card is used up or expired, any other number is unknown. */
	static String cardState(String card) throws IOException {
		if (card.isEmpty()) {
			return "No card number was given.";
		}
		for (String line : Files.readAllLines(DATA.resolve("cards.txt"))) {
			String[] parts = line.split(",");
			if (parts.length == 2 && parts[0].trim().equals(card)) {
				return "The card " + card + " is " + parts[1].trim() + " and can't be activated.";
			}
		}
		return "The card " + card + " is not valid.";
	}

	/** A new user id, made from the IMEI the client sends. */
	private static String newUid(String request) {
		String imei = tag(request, "IMEI", "");
		return String.valueOf(Math.abs((long) imei.hashCode()) % 900000000L + 100000000L);
	}

	static String tag(String xml, String name, String def) {
		Matcher m = Pattern.compile("<" + name + ">(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?</" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1) : def;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
