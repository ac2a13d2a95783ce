// Stand-in for the vendor's cloud reputation server (common/AppConfig.cloudScanUrl, path /CloudScan/), which
// VendorServer hands its paths. A request is the gzip-packed XML that cloud/model/cellinfo/CloudRequest writes:
// <Request type="scan|report|rate|comments|log"> with <Param name value/> device values, then <Apk/> entries
// (scan) or one <ApkReport/> (the others). The reply is a gzip-packed <Reply> that cloud/model/cellinfo/ReplyParser
// reads: the names of the security levels, a verdict per app from the known apps in stubs/data/cloud.txt (its level
// and class, its rating and newest page of comments; an app it does not know counts as safe, and its APK is asked
// for), the ratings and comments users sent (a page of comments by its 1-based number, newest first), and for the
// log upload the payment-protection lists. Asked-for APKs are POSTed to /CloudScan/upload. What users send is
// kept until the next Host.up().
package com.melrelix.shield.host;

import com.jallaren.antivirus.common.AppConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CloudServer {

	private static final Path DATA = Paths.get(System.getProperty("stubs.data", "stubs/data"), "cloud.txt");
	/** The APKs received, by package name. */
	public static final Map<String, Integer> samples = new HashMap<>();
	/** The packages users reported, with their reasons. */
	public static final Map<String, String> reports = new HashMap<>();
	/** Each package's ratings, one per user id, in the order they came. */
	private static final Map<String, Map<String, Rating>> ratings = new HashMap<>();
	private static int scans;

	private static final class Rating {
		String user;
		String stars;
		String comment;
		String date;
	}

	/** Forgets what users sent: each test starts a new world. */
	public static synchronized void clear() {
		samples.clear();
		reports.clear();
		ratings.clear();
		scans = 0;
	}

	static boolean serves(String path) {
		return path.startsWith("/CloudScan/");
	}

	static synchronized byte[] answer(URI uri, byte[] body) throws Exception {
		if (uri.getPath().endsWith("/upload")) {
			Map<String, String> query = query(uri.getRawQuery());
			samples.put(query.getOrDefault("pkgName", ""), body.length);
			return "OK".getBytes(StandardCharsets.UTF_8);
		}
		Element request = parse(unpack(body));
		String type = request.getAttribute("type");
		Map<String, String> params = new HashMap<>();
		NodeList list = request.getElementsByTagName("Param");
		for (int i = 0; i < list.getLength(); i++) {
			Element p = (Element) list.item(i);
			params.put(p.getAttribute("name"), p.getAttribute("value"));
		}
		List<String[]> data = data();
		StringBuilder reply = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Reply>");
		for (String[] line : data) {
			if (line[0].equals("name") || line[0].equals("vendor")) {
				reply.append("<Entry key=\"").append(line[0].equals("name") ? "security." : "vendor.").append(line[1])
						.append("\" value=\"").append(escape(line[2])).append("\"/>");
			}
		}
		Element report = (Element) request.getElementsByTagName("ApkReport").item(0);
		String pkg = report == null ? "" : report.getAttribute("packageName");
		if (type.equals("scan")) {
			boolean wanted = false;
			NodeList apks = request.getElementsByTagName("Apk");
			for (int i = 0; i < apks.getLength(); i++) {
				wanted |= verdict((Element) apks.item(i), data, reply);
			}
			reply.append("<ScanInfo id=\"").append(++scans).append("\"/>");
			if (wanted) {
				reply.append("<Report url=\"").append(AppConfig.cloudScanUrl).append("upload\"/>");
			}
		} else if (type.equals("rate")) {
			if (report.hasAttribute("rating")) {
				rate(pkg, params.getOrDefault("UID", "0"), report.getAttribute("rating"), report.getAttribute("comment"));
			}
			opinions(pkg, 0, 10, reply);
		} else if (type.equals("comments")) {
			int size = number(report.getAttribute("pageSize"), 10);
			opinions(pkg, (Math.max(1, number(report.getAttribute("pageIndex"), 1)) - 1) * size, size, reply);
		} else if (type.equals("report")) {
			reports.put(pkg, report.getAttribute("reason"));
			reply.append("<Version version=\"").append(samples.containsKey(pkg) ? "0" : "1").append("\"/>");
			reply.append("<Report url=\"").append(AppConfig.cloudScanUrl).append("upload\"/>");
		} else if (type.equals("log")) {
			lists(data, reply);
		}
		reply.append("</Reply>");
		return pack(reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Writes one app's verdict; true when the cloud wants its APK (it does not know the app). */
	private static boolean verdict(Element apk, List<String[]> data, StringBuilder reply) throws Exception {
		String pkg = apk.getAttribute("pkgName");
		String cert = apk.hasAttribute("cert") ? sha1(Base64.getDecoder().decode(apk.getAttribute("cert"))) : "";
		String[] known = null;
		for (String[] line : data) {
			if (line[0].equals("app") && line[1].equalsIgnoreCase(pkg) && (line[2].equals("*") || line[2].equalsIgnoreCase(cert))) {
				known = line;
			}
		}
		boolean wanted = known == null && !samples.containsKey(pkg);
		reply.append("<Apk id=\"").append(escape(apk.getAttribute("id"))).append("\" serverId=\"").append(serverId(pkg))
				.append("\" pkgName=\"").append(escape(pkg)).append("\" security=\"").append(known == null ? "40" : known[3])
				.append("\" systemApp=\"false\" dclass=\"").append(known == null || known[7].equals("-") ? "" : known[7])
				.append("\" wanted=\"").append(wanted ? "1" : "0")
				.append("\" description=\"\" checkKey=\"").append(known == null || known[4].equals("-") ? "" : escape(known[4]))
				.append("\">");
		opinions(pkg, 0, 10, reply);
		if (known != null) {
			reply.append("<ShortDesc>").append(escape(known[5])).append("</ShortDesc>");
			reply.append("<Reference>").append(escape(known[6])).append("</Reference>");
		}
		reply.append("</Apk>");
		return wanted;
	}

	/** Takes a user's rating and comment of an app (tests give the cloud other users' opinions this way). */
	public static synchronized void rate(String pkg, String user, String stars, String comment) {
		Map<String, Rating> all = ratings.computeIfAbsent(pkg, k -> new LinkedHashMap<>());
		Rating r = all.computeIfAbsent(user, k -> new Rating());
		r.user = user;
		r.stars = stars;
		if (comment != null && !comment.isEmpty()) {
			r.comment = comment;
			// a new comment is the newest
			all.remove(user);
			all.put(user, r);
		}
		r.date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** The average rating and its count: <Remark remark source/>. */
	private static void remark(String pkg, StringBuilder reply) {
		Map<String, Rating> all = ratings.getOrDefault(pkg, new LinkedHashMap<>());
		double sum = 0;
		for (Rating r : all.values()) {
			sum += number(r.stars, 0);
		}
		String average = all.isEmpty() ? "0" : new DecimalFormat("0.0").format(sum / all.size());
		reply.append("<Remark remark=\"").append(average).append("\" source=\"").append(all.size()).append("\"/>");
	}

	/**
	 * The rating and one page of the comments, pages from the newest, each page's comments written in the order they
	 * came: <Comments count><Comment user date remark>text.
	 */
	private static void opinions(String pkg, int from, int size, StringBuilder reply) {
		remark(pkg, reply);
		List<Rating> comments = new ArrayList<>();
		for (Rating r : ratings.getOrDefault(pkg, new LinkedHashMap<>()).values()) {
			if (r.comment != null) {
				comments.add(0, r);
			}
		}
		reply.append("<Comments count=\"").append(comments.size()).append("\">");
		for (int i = Math.min(comments.size(), from + size) - 1; i >= Math.max(0, from); i--) {
			Rating r = comments.get(i);
			reply.append("<Comment user=\"").append(escape(r.user)).append("\" date=\"").append(r.date).append("\" remark=\"")
					.append(escape(r.stars)).append("\">").append(escape(r.comment)).append("</Comment>");
		}
		reply.append("</Comments>");
	}

	private static void lists(List<String[]> data, StringBuilder reply) {
		String[][] groups = { { "payapp", "PSoftwareLib", "PSoftware", "payment" }, { "finapp", "FSoftwareLib", "FSoftware", "finance" },
				{ "finurl", "FUrls", "FUrl", "finance" }, { "shopurl", "EBuyUrls", "EBuyUrl", "shopping" } };
		for (String[] g : groups) {
			reply.append("<").append(g[1]).append(" class=\"").append(g[3]).append("\">");
			for (String[] line : data) {
				if (line[0].equals(g[0])) {
					reply.append("<").append(g[2]).append(g[0].endsWith("app") ? " pkgName=\"" : " value=\"").append(escape(line[1]))
							.append("\" class=\"").append(g[3]).append(line.length > 2 ? "\" name=\"" + escape(line[2]) : "").append("\"/>");
				}
			}
			reply.append("</").append(g[1]).append(">");
		}
	}

	private static List<String[]> data() throws IOException {
		List<String[]> lines = new ArrayList<>();
		for (String line : Files.readAllLines(DATA, StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && !line.trim().isEmpty()) {
				lines.add(line.split("\\|"));
			}
		}
		return lines;
	}

	private static String serverId(String pkg) {
		return String.valueOf((pkg.hashCode() & 0x7fffffff) % 9000000 + 1000000);
	}

	private static int number(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static String sha1(byte[] bytes) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static Element parse(byte[] xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document document = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
		return document.getDocumentElement();
	}

	private static byte[] unpack(byte[] body) throws IOException {
		if (body.length < 2 || (body[0] & 0xff) != 0x1f || (body[1] & 0xff) != 0x8b) {
			return body;
		}
		try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
			return in.readAllBytes();
		}
	}

	private static byte[] pack(byte[] data) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
			gzip.write(data);
		}
		return out.toByteArray();
	}

	private static Map<String, String> query(String raw) throws IOException {
		Map<String, String> map = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
