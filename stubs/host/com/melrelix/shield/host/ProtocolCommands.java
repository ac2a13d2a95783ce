// Stand-in for the command logic of the vendor's protocol server (app.htm): account and membership, the
// security check, notices, SMS registration, upgrade offers and their payment methods, traffic readings. Each
// reply is computed from the request's fields and the data files in stubs/data. Nobody ever pays: membership,
// cards and charges answer unpaid, unless a test has put an account in VendorServer.paid.
package com.melrelix.shield.host;

import static com.melrelix.shield.host.VendorServer.tag;

import com.jallaren.antivirus.common.AppConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ProtocolCommands {

	private static final Path DATA = Paths.get(System.getProperty("stubs.data", "stubs/data"));

	/** The lines of a data file, comments and blank lines left out, each split at its commas. */
	static List<String[]> data(String file) throws IOException {
		List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(DATA.resolve(file), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				rows.add(line.split(",", -1));
			}
		}
		return rows;
	}

	static String el(String name, Object value) {
		return "<" + name + ">" + escape(String.valueOf(value)) + "</" + name + ">";
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** The operator of the request's SIM, by the first five digits of its IMSI. */
	static String[] operator(String request) throws IOException {
		String imsi = tag(request, "IMSI", "");
		String[] any = null;
		for (String[] row : data("operators.txt")) {
			if (row[0].equals("*")) {
				any = row;
			} else if (imsi.startsWith(row[0])) {
				return row;
			}
		}
		return any;
	}

	/** The service end of a paid account, or null for everybody else. */
	static String paidUntil(String uid) {
		return VendorServer.paid.get(uid);
	}

	/** The account as the server keeps it: its id, type and membership (never paid unless a test says so). */
	static void account(String uid, StringBuilder reply) {
		String until = paidUntil(uid);
		reply.append(el("UID", uid));
		reply.append(el("UserType", until == null ? 32 : 16));
		reply.append(el("LevelName", until == null ? "Free user" : "Member"));
		reply.append(el("IsRegistered", "0".equals(uid) ? "N" : "Y"));
		reply.append(el("Balance", 0));
		reply.append(el("VipPaymentUrl", AppConfig.vipBuyUrl + "?uid=" + uid));
		reply.append(el("IsSoftWareExpired", "N"));
		if (until != null) {
			reply.append(el("ServiceExpiredTime", until));
			reply.append("<MemberInfo isMember=\"Y\" expriedTime=\"").append(until).append("\" />");
		} else {
			reply.append("<MemberInfo isMember=\"N\" />");
		}
	}

	/** How the operator's traffic query goes: number, text, and how its reply is told apart. */
	static void trafficQuery(String request, StringBuilder reply) throws IOException {
		String[] op = operator(request);
		reply.append(el("QueryCode", op[4])).append(el("QueryContent", op[5]));
		reply.append(el("ReturnCode", op[4])).append(el("Keyword", op[6])).append(el("SmsWaitTime", 60));
	}

	/** Command 10: the security check of the account, the SIM and the virus database the client reports. */
	static void securityCheck(String request, String uid, StringBuilder reply) throws IOException {
		String until = paidUntil(uid);
		String version = tag(request, "LocalVirusVersion", "");
		StringBuilder html = new StringBuilder("Security check of your phone (").append(tag(request, "Model", "")).append("):<br/>");
		html.append(until == null ? "Account " + uid + ": no membership, protection is basic."
				: "Account " + uid + ": membership until " + until + ".");
		html.append("<br/>SIM: ").append(tag(request, "IMSI", "").isEmpty() ? "none" : operator(request)[1]);
		html.append("<br/>Virus database: version ").append(version.isEmpty() ? "unknown" : version).append('.');
		reply.append(el("Command", 10)).append(el("Message", html));
	}

	/** Command 15: the account as the server keeps it, with a word on it. */
	static void userInfo(String uid, StringBuilder reply) {
		String until = paidUntil(uid);
		reply.append(el("Command", 15));
		account(uid, reply);
		reply.append(el("Message", until == null ? "Account " + uid + " has no paid membership."
				: "Account " + uid + " is a member until " + until + "."));
	}

	/** Command 16: the daily check takes the client's log and says when to call again. */
	static void dailyCheck(String request, String uid, StringBuilder reply) throws IOException {
		reply.append(el("Command", 16));
		account(uid, reply);
		reply.append(el("NextConnectInterval", 12 * 60));
		trafficQuery(request, reply);
	}

	/** Command 17: a free user is invited to take membership; a paid one is told until when it runs. */
	static void freeUserCheck(String uid, StringBuilder reply) {
		String until = paidUntil(uid);
		reply.append(el("Command", 17));
		account(uid, reply);
		reply.append(el("Message", until == null
				? "You are using the free edition. Activate membership for cloud scan, anti-theft and the latest virus database."
				: "Your membership runs until " + until + "."));
	}

	/**
	 * Command 22: the notices of stubs/data/notices.txt for the client's edition, and an invitation to activate
	 * for an account without membership.
	 */
	static void notices(String request, String uid, StringBuilder reply) throws IOException {
		reply.append(el("Command", 22));
		String edition = tag(request, "EditionID", "");
		for (String[] notice : data("notices.txt")) {
			if (notice[0].equals("*") || notice[0].equals(edition)) {
				reply.append("<NewsBox postion=\"").append(notice[1]).append("\" isShow=\"Y\">");
				reply.append(el("Title", notice[2])).append(el("Content", notice[3])).append("</NewsBox>");
			}
		}
		if (paidUntil(uid) == null) {
			reply.append("<DialogBox postion=\"1\" isShow=\"Y\">")
					.append(escape("Account " + uid + " has no membership yet. <b>Activate now</b> to turn on full protection."))
					.append("</DialogBox>");
		}
	}

	/** Whether the request's SIM still has to register (by SMS) before its account can go on. */
	static boolean unregistered(String request) {
		String imsi = tag(request, "IMSI", "");
		return !imsi.isEmpty() && !VendorServer.registered.contains(imsi);
	}

	/** A reply that has the SIM register first: one SMS to its operator, then command 36 asks for the result. */
	static void registration(String request, String uid, int command, StringBuilder reply) throws IOException {
		String[] op = operator(request);
		reply.append(el("Command", command)).append(el("OperationType", 11));
		reply.append(el("Prompt", "The SIM card (" + op[1] + ") in your phone is not registered with your account yet."
				+ " Send one SMS to register it?"));
		reply.append(el("IsSendVisible", "N")).append(el("Number", op[2])).append(el("Content", "REG " + uid));
		reply.append(el("Count", 1)).append(el("IsNeedReConfirm", "N")).append(el("ReconfirmContent", ""));
		reply.append("<NextStepCmd-YES times=\"3\">36</NextStepCmd-YES>").append(el("NextStepCmd-NO", 0));
	}

	/** Command 35: a new SIM card in the phone registers unless the server already knows it. */
	static void simChanged(String request, String uid, StringBuilder reply) throws IOException {
		if (unregistered(request)) {
			registration(request, uid, 35, reply);
		} else {
			reply.append(el("Command", 35));
		}
	}

	/** Command 36: registered once the client reports the registration SMS sent. */
	static void registrationResult(String request, StringBuilder reply) {
		boolean done = !tag(request, "IMSI", "").isEmpty() && !unregistered(request);
		reply.append(el("Command", 36)).append(el("IsRegistSuccess", done ? "Y" : "N"));
		if (!done) {
			reply.append(el("Message", "No registration SMS has arrived yet."));
		}
	}

	/** Command 9: a phone whose SIM is not registered registers first. */
	static void offer(String request, String uid, StringBuilder reply) throws IOException {
		if (unregistered(request)) {
			registration(request, uid, 9, reply);
		} else {
			reply.append(el("Command", 9));
		}
	}

	/** Command 30: the phone number the user gives is kept with the account. */
	static void phoneNumber(String request, String uid, StringBuilder reply) {
		String number = tag(request, "PhoneNum", "").trim();
		reply.append(el("Command", 30)).append(el("Message", number.isEmpty() ? "No phone number was given."
				: "The number " + number + " is saved with account " + uid + "."));
	}

	/** Command 18: the uninstall report is taken. */
	static void uninstallReport(String uid, StringBuilder reply) {
		reply.append(el("Command", 18)).append(el("Message", "Account " + uid + ": uninstall recorded."));
	}

	/** Command 33: the free offers open to the user, or word that there are none. */
	static void permissionCheck(String request, StringBuilder reply) throws IOException {
		StringBuilder offers = new StringBuilder();
		freeOffers(request, offers);
		if (offers.length() > 0) {
			reply.append(el("Command", 33)).append(offers);
		} else {
			reply.append(el("Command", 33)).append(el("Message",
					"There are no free offers for you now. Membership is open to you at any time."));
		}
	}

	/** The free offers (FreeStrategys) a reply carries: none yet. */
	static void freeOffers(String request, StringBuilder reply) {
	}

	/** Command 32: the operator's reply SMS, read for the traffic used and the package total (MB). */
	static void trafficReading(String request, StringBuilder reply) {
		String sms = new String(Base64.getMimeDecoder().decode(tag(request, "SMSContent", "")), StandardCharsets.UTF_8);
		Matcher mb = Pattern.compile("(\\d+(?:\\.\\d+)?)\\s*MB", Pattern.CASE_INSENSITIVE).matcher(sms);
		List<String> figures = new ArrayList<>();
		while (mb.find()) {
			figures.add(mb.group(1));
		}
		reply.append(el("Command", 32));
		if (figures.isEmpty()) {
			reply.append(el("ResultCode", 1));
			return;
		}
		reply.append(el("ResultCode", 0)).append(el("Consumed", figures.get(0)));
		if (figures.size() > 1) {
			reply.append(el("Total", figures.get(1)));
		}
	}
}
