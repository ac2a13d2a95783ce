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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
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

	/**
	 * The account as the server keeps it: its id and type (never paid unless a test says so), and what the server
	 * asks of the client for it: to report an uninstall of a registered account (command 18), and for a free or
	 * basic account when to ask next for the invitation to pay (command 17): a day after the last one, at once if
	 * none was sent.
	 */
	static void account(String uid, StringBuilder reply) {
		String until = paidUntil(uid);
		boolean basic = until != null && VendorServer.basic.contains(uid);
		reply.append(el("UID", uid));
		reply.append(el("UserType", until == null ? 32 : basic ? 1 : 16));
		reply.append(el("LevelName", until == null ? "Free user" : basic ? "Basic member" : "Member"));
		reply.append(el("IsRegistered", "0".equals(uid) ? "N" : "Y"));
		reply.append(el("IsUninstallConnect", "0".equals(uid) ? "N" : "Y"));
		reply.append(el("Balance", 0));
		reply.append(el("IsSoftWareExpired", "N"));
		if (until != null) {
			reply.append(el("ServiceExpiredTime", until));
		}
		if (until == null || basic) {
			Calendar next = Calendar.getInstance();
			Calendar last = VendorServer.invited.get(uid);
			if (last != null) {
				next.setTimeInMillis(last.getTimeInMillis());
				next.add(Calendar.DAY_OF_YEAR, 1);
			}
			reply.append(el("NextPayTime", new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(next.getTime())));
		}
	}

	/** Every reply ends with the payment page and the membership of the account the request names. */
	static void membership(String uid, StringBuilder reply) {
		String until = paidUntil(uid);
		reply.append(el("VipPaymentUrl", AppConfig.vipBuyUrl));
		reply.append(until == null ? "<MemberInfo isMember=\"N\" />"
				: "<MemberInfo isMember=\"Y\" expriedTime=\"" + until + "\" />");
	}

	/** How the operator's traffic query goes: number, text, and how its reply is told apart. */
	static void trafficQuery(String request, StringBuilder reply) throws IOException {
		String[] op = operator(request);
		reply.append(el("QueryCode", op[4])).append(el("QueryContent", op[5]));
		reply.append(el("ReturnCode", op[4])).append(el("Keyword", op[6])).append(el("SmsWaitTime", op[7]));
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

	/** Command 15: the account as the server keeps it, with a word on it and on a payment the client reports. */
	static void userInfo(String request, String uid, StringBuilder reply) {
		String until = paidUntil(uid);
		String charge = tag(request, "ChargeId", "").trim();
		reply.append(el("Command", 15));
		account(uid, reply);
		String word = until == null ? "Account " + uid + " has no paid membership."
				: "Account " + uid + " is a member until " + until + ".";
		if (!charge.isEmpty() || !tag(request, "PaymentResult", "").trim().isEmpty()) {
			word = "No payment" + (charge.isEmpty() ? "" : " for " + charge) + " has reached the server. " + word;
		}
		reply.append(el("Message", word));
	}

	/** Command 16: the daily check takes the client's log and says when to call again. */
	static void dailyCheck(String request, String uid, StringBuilder reply) throws IOException {
		reply.append(el("Command", 16));
		account(uid, reply);
		reply.append(el("NextConnectInterval", 12 * 60));
		trafficQuery(request, reply);
	}

	/**
	 * Command 17: a free user is invited to take membership, a basic member to upgrade; a paid one is told until
	 * when it runs.
	 */
	static void freeUserCheck(String uid, StringBuilder reply) {
		String until = paidUntil(uid);
		VendorServer.invited.put(uid, Calendar.getInstance());
		reply.append(el("Command", 17));
		account(uid, reply);
		reply.append(el("Message", until == null
				? "You are using the free edition. Activate membership for cloud scan, anti-theft and the latest virus database."
				: VendorServer.basic.contains(uid) ? "Your basic membership runs until " + until
						+ ". Upgrade to full membership for cloud scan, anti-theft and the latest virus database."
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

	/**
	 * Command 9: a phone whose SIM is not registered registers first; then the upgrade offer (reply type 21)
	 * with a tile per plan of stubs/data/offers.txt, or, once the user has chosen a plan (SelectedCharges),
	 * that plan's payment method. Payment results come back with command 15.
	 */
	static void offer(String request, String uid, StringBuilder reply) throws IOException {
		if (unregistered(request)) {
			registration(request, uid, 9, reply);
			return;
		}
		String chosen = tag(request, "SelectedCharges", "").trim();
		for (String[] plan : data("offers.txt")) {
			if (plan[0].equals("plan") && plan[1].equals(chosen)) {
				payment(request, uid, plan, reply);
				return;
			}
		}
		String scene = tag(request, "ClientScene", "0").trim();
		String why = "Membership opens every feature of Shield.";
		StringBuilder tiles = new StringBuilder();
		for (String[] row : data("offers.txt")) {
			if (row[0].equals("scene") && row[1].equals(scene)) {
				why = row[2];
			} else if (row[0].equals("plan")) {
				tiles.append("<Option id=\"").append(row[1]).append(row[2].equals("90") ? "\" IsGoogleInApp=\"Y" : "")
						.append("\">").append(escape(row[5].replace("\\n", "\n"))).append("</Option>");
			} else if (row[0].equals("feature")) {
				tiles.append("<Feature name=\"").append(escape(row[1])).append("\" commonUser=\"").append(row[2])
						.append("\" member=\"").append(row[3]).append("\" />");
			}
		}
		reply.append(el("Command", 21)).append(el("Description", "<b>" + why + "</b><br/>Choose how to pay for membership:"));
		reply.append(tiles).append(el("FreeTitle", "Free")).append(el("MemTitle", "Member"));
		reply.append(el("NextStepCmd-YES", 9)).append(el("NextStepCmd-NO", 0));
		freeOffers(request, reply);
	}

	/** The payment method of the chosen plan; whatever it reports, command 15 asks again twice for the result. */
	static void payment(String request, String uid, String[] plan, StringBuilder reply) throws IOException {
		String charge = plan[1] + "-" + uid;
		String price = plan[3] + " " + plan[4];
		reply.append(el("Command", 9)).append(el("OperationType", plan[2]));
		reply.append("<NextStepCmd-YES times=\"2\">15</NextStepCmd-YES>").append(el("NextStepCmd-NO", 0));
		switch (plan[2]) {
		case "21": {
			String number = operator(request)[3];
			reply.append("<SmsCharge chargeId=\"").append(charge).append("\">");
			reply.append(el("Prompt", "Send one SMS to " + number + " to pay " + price + " for a month of membership?"));
			reply.append(el("IsSendVisible", "Y")).append(el("Number", number)).append(el("Content", "PAY " + charge));
			reply.append(el("Count", 1)).append(el("IsNeedReConfirm", "N")).append("</SmsCharge>");
			break;
		}
		case "22":
			reply.append("<WapCharge chargeId=\"").append(charge).append("\">").append(el("Type", "GET"));
			reply.append(el("Prompt", "Pay " + price + " a month on your operator's page?"));
			reply.append(el("URL", "http://wap.vendor.example/charge?id=" + charge)).append(el("IsClickVisible", "N"));
			reply.append(el("Internal", 0)).append(el("Count", 3)).append(el("Rule", "href=\"([^\"]+)\""));
			reply.append(el("IsMsgVisible", "N")).append(el("PageIndex", 1));
			reply.append(el("ConfirmMatch", "href=\"([^\"]*confirm[^\"]*)\"")).append(el("SuccessSign", "CHARGE-OK"));
			reply.append(el("CheckTime", 30)).append("</WapCharge>");
			break;
		case "51":
			reply.append("<PaymentCentreUrl openType=\"1\">").append(escape(AppConfig.vipBuyUrl + "centre?plan=" + plan[1]
					+ "&uid=" + uid)).append("</PaymentCentreUrl>");
			break;
		case "81":
			reply.append("<ZongSDKCharge chargeId=\"").append(charge).append("\">");
			reply.append(el("PaymentUrl", "http://pay.vendor.example/zong")).append(el("AppName", "Shield"));
			reply.append(el("CustomerKey", "shield")).append(el("Country", "US")).append(el("Currency", plan[4]));
			reply.append(el("TransactionRef", charge)).append("<PricePoint>").append(el("PurchaseKey", charge));
			reply.append(el("ExactPrice", plan[3])).append(el("Quantity", 1)).append(el("ItemDesc", "A month of membership"));
			reply.append(el("Label", price)).append("</PricePoint></ZongSDKCharge>");
			break;
		default:
			reply.append("<GoogleInApp chargeId=\"shield.membership.").append(plan[1]).append("\" />");
			break;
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

	/**
	 * The free offers (FreeStrategys) of stubs/data/freeoffers.txt a reply carries: none once the client reports a
	 * finished free task (its ServiceTime), the SMS offer only to a phone with a SIM; its text links to the download
	 * page with the account's id.
	 */
	static void freeOffers(String request, StringBuilder reply) throws IOException {
		if (!tag(request, "ServiceTime", "").trim().isEmpty()) {
			return;
		}
		String uid = tag(request, "UID", "0");
		StringBuilder offers = new StringBuilder();
		for (String[] o : data("freeoffers.txt")) {
			if (o[1].equals("1") && tag(request, "IMSI", "").isEmpty()) {
				continue;
			}
			offers.append("<FreeStrategy ID=\"").append(o[0]).append("\">").append(el("Type", o[1])).append(el("Name", o[2]))
					.append(el("ServiceTime", o[3])).append(el("TimeType", o[4])).append(el("ContentDesc", o[8]))
					.append(el("TimeDesc", o[9])).append(el("SmsCount", o[5])).append(el("DownloadCount", o[6]))
					.append(el("AvilableInterval", o[7])).append(el("Param", ""));
			if (o[1].equals("1")) {
				// The client trims both texts and joins them: a no-break space keeps the words apart.
				offers.append(el("SmsContentPrefix", o[10]))
						.append(el("SmsContentSuffix", "\u00a0Get it free: http://m.vendor.example/download?from=" + uid));
			}
			offers.append("</FreeStrategy>");
		}
		if (offers.length() > 0) {
			reply.append("<FreeStrategys>").append(el("Prompt", "<b>Free membership</b> for account " + uid
					+ ": finish one of these tasks in time.")).append(offers).append("</FreeStrategys>");
		}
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
