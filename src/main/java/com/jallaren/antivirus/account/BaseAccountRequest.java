/*
 * Assembles the XML body shared by the register, login and account-info requests into one
 * StringBuffer. A subclass constructor sets the command. Its build then calls appendHeader,
 * appendMobileInfo, appendClientInfo and appendServiceInfo in that order, adds its own Properties
 * and closes the Request tag. Each section ends with the whitespace that indents the next one, so
 * reordering the calls changes the layout.
 */
package com.jallaren.antivirus.account;

import android.content.ContentValues;
import android.content.Context;

import com.jallaren.android.NetworkHelper;
import com.jallaren.antivirus.SmsInterceptor;
import com.jallaren.antivirus.common.AppConfig;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.StringBoolSettings;

/**
 * This uses the same layout as RequestBuilder but has no FileType, ContentType, Extensions or
 * JallarenAccount. toBytes() returns the text without RequestCodec. The buffer is never cleared, so
 * build each instance only once.
 */
public class BaseAccountRequest {
	/**
	 * Private, so subclasses that need the values keep their own reference.
	 */
	private ContentValues values;
	private Context context;
	/**
	 * Written into the Command element by appendHeader; it must be set before build, or
	 * StringBuffer appends the text null.
	 */
	private String command;

	/**
	 * Public so subclasses append their Properties directly.
	 */
	public StringBuffer buffer;

	public BaseAccountRequest(ContentValues values, Context context) {
		this.values = values;
		this.context = context;
		this.buffer = new StringBuffer();
	}

	public void appendMobileInfo() {
		buffer.append("<MobileInfo>\n");

		buffer.append("\t\t<Model>");
		buffer.append(AppConfig.deviceModel);
		buffer.append("</Model>\n");

		buffer.append("\t\t<Language>");
		buffer.append(NetworkHelper.getDialingCode());
		buffer.append("</Language>\n");

		buffer.append("\t\t<Country>");
		buffer.append("86");
		buffer.append("</Country>\n");

		buffer.append("\t\t<IMEI>");
		// IMEI, IMSI and APN are skipped when missing or null; CellID and LAC below only check
		// that the key exists.
		if (values.getAsString("IMEI") != null) {
			buffer.append(values.getAsString("IMEI"));
		}
		buffer.append("</IMEI>\n");

		buffer.append("\t\t<IMSI>");
		if (values.getAsString("IMSI") != null) {
			buffer.append(values.getAsString("IMSI"));
		}
		buffer.append("</IMSI>\n");

		buffer.append("\t\t<SMSCenter>");
		// Comes from SmsInterceptor with the stored context, not from values.
		buffer.append(SmsInterceptor.getSmsCenterCode(context));
		buffer.append("</SMSCenter>\n");

		buffer.append("\t\t<CellID>");
		if (values.containsKey("CellID")) {
			buffer.append(values.getAsString("CellID"));
		}
		buffer.append("</CellID>\n");

		buffer.append("\t\t<LAC>");
		if (values.containsKey("LAC")) {
			buffer.append(values.getAsString("LAC"));
		}
		buffer.append("</LAC>\n");

		buffer.append("\t\t<APN>");
		if (values.getAsString("APN") != null) {
			buffer.append(values.getAsString("APN"));
		}
		buffer.append("</APN>\n");

		buffer.append("\t</MobileInfo>\n\t");
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void appendClientInfo() {
		buffer.append("<ClientInfo>\n");

		// Unlike RequestBuilder, SoftLanguage here is the fixed text 31 and comes first in
		// ClientInfo.
		buffer.append("\t\t<SoftLanguage>");
		buffer.append("31");
		buffer.append("</SoftLanguage>\n");

		buffer.append("\t\t<PlatformID>");
		buffer.append(AppConfig.clientId);
		buffer.append("</PlatformID>\n");

		buffer.append("\t\t<EditionID>");
		buffer.append(AppConfig.buildNumber);
		buffer.append("</EditionID>\n");

		buffer.append("\t\t<SubCoopID>");
		buffer.append(StringBoolSettings.getStringSetting(context, AppStartupKey.chanelid));
		buffer.append("</SubCoopID>\n\t");

		buffer.append("</ClientInfo>\n\t");
	}

	public void appendServiceInfo() {
		buffer.append("<ServiceInfo>\n");

		buffer.append("\t\t<UID>");
		if (values.containsKey("UID")) {
			buffer.append(values.getAsString("UID"));
		}
		buffer.append("</UID>\n");

		buffer.append("\t\t<Business>");
		buffer.append("101");
		buffer.append("</Business>\n\t");

		buffer.append("</ServiceInfo>\n\t");
	}

	public void appendHeader() {
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		buffer.append("<Request>");

		buffer.append("\t<Protocol>");
		buffer.append("1.0.0");
		buffer.append("</Protocol>\n");

		buffer.append("\t<Command>");
		buffer.append(command);
		// Ends with a tab so MobileInfo starts indented; RequestBuilder's header ends with a
		// newline and indents inside appendMobileInfo instead.
		buffer.append("</Command>\n\t");
	}

	public String build() {
		appendHeader();
		appendMobileInfo();
		appendClientInfo();
		appendServiceInfo();
		buffer.append("</Request>");
		return buffer.toString();
	}

	/**
	 * Calls build, so calling build first and then toBytes puts every section in twice.
	 */
	public byte[] toBytes() {
		return build().getBytes();
	}
}
