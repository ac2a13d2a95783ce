/*
 * Builds the general XML request body and returns it passed through RequestCodec. One StringBuffer
 * is appended to in a fixed order: header with FileType, mobile, client, service with ContentType,
 * an optional Extensions block and a JallarenAccount block. Callers set the command with
 * setCommand before build. Every section reads values, so it must be non-null. The buffer is never
 * cleared, so each instance builds once.
 */
package com.jallaren.antivirus.request;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.jallaren.android.NetworkHelper;
import com.jallaren.antivirus.SmsInterceptor;
import com.jallaren.antivirus.common.AppConfig;
import com.jallaren.antivirus.settings.AppStartupKey;
import com.jallaren.antivirus.settings.StringBoolSettings;
import com.jallaren.antivirus.util.RequestCodec;

public class RequestBuilder {
	private ContentValues values;
	private Context context;
	/**
	 * Appended as-is in appendHeader; if setCommand was never called, the Command element holds
	 * the text null.
	 */
	private String command;

	public StringBuffer buffer;

	public RequestBuilder(ContentValues values, Context context) {
		this.values = values;
		this.context = context;
		this.buffer = new StringBuffer();
	}

	/**
	 * The section order is fixed, and each section's trailing whitespace sets the indent of the
	 * next one. ChangePasswordRequest overrides this and leaves out Extensions and JallarenAccount.
	 */
	public String build() {
		appendHeader();
		appendMobileInfo();
		appendClientInfo();
		appendServiceInfo();
		appendExtensions();
		appendAccount();
		buffer.append("</Request>");
		return buffer.toString();
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public byte[] toBytes() {
		// Calls build, so calling build first and then toBytes duplicates every section in the
		// output.
		return RequestCodec.encode(build().getBytes());
	}

	public void appendMobileInfo() {
		// Starts with its own tab because appendHeader here ends with a plain newline.
		buffer.append("\t<MobileInfo>\n");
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

	public void appendClientInfo() {
		buffer.append("<ClientInfo>\n");

		buffer.append("\t\t<PlatformID>");
		buffer.append(AppConfig.clientId);
		buffer.append("</PlatformID>\n");

		buffer.append("\t\t<EditionID>");
		buffer.append(AppConfig.buildNumber);
		buffer.append("</EditionID>\n");

		buffer.append("\t\t<CorporationId>");
		buffer.append(AppConfig.lock);
		buffer.append("</CorporationId>\n");

		buffer.append("\t\t<SubCoopID>");
		buffer.append(StringBoolSettings.getStringSetting(context, AppStartupKey.chanelid));
		buffer.append("</SubCoopID>\n");

		// Here SoftLanguage repeats the dialing code used for Language, and ClientInfo also
		// carries CorporationId from AppConfig.lock.
		buffer.append("\t\t<SoftLanguage>");
		buffer.append(NetworkHelper.getDialingCode());
		buffer.append("</SoftLanguage>\n\t");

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
		buffer.append("</Business>\n");

		// Left as an empty element when the key is absent.
		buffer.append("\t\t<ContentType>");
		if (values.containsKey("ContentType")) {
			buffer.append(values.getAsString("ContentType"));
		}
		buffer.append("</ContentType>\n");

		buffer.append("\t</ServiceInfo>\n\t");
	}

	public void appendExtensions() {
		// Extensions is written only when IsAutoBackup is present; true gives Y and false gives N
		// inside the IsAutoBackup element.
		if (values.containsKey("IsAutoBackup")) {
			buffer.append("<Extensions>\n");

			buffer.append("\t\t<IsAutoBackup>");
			boolean isAutoBackup = values.getAsBoolean("IsAutoBackup");
			buffer.append(isAutoBackup ? "Y" : "N");
			buffer.append("</IsAutoBackup>\n");

			buffer.append("\t</Extensions>\n");
		}
	}

	public void appendAccount() {
		buffer.append("<JallarenAccount>\n");

		buffer.append("\t\t<Username>");
		if (values.containsKey("Username")) {
			// HTML-escaped so reserved characters stay text; for example a&b becomes a&amp;b.
			buffer.append(TextUtils.htmlEncode(values.getAsString("Username")));
		}
		buffer.append("</Username>\n");

		buffer.append("\t\t<Password>");
		if (values.containsKey("Password")) {
			// The password goes raw into a CDATA section, and each closing sequence inside it is
			// split across two sections so the section cannot end early. For example, a]]>b is
			// written as one section holding a]] and a second holding >b, which a parser joins
			// back to a]]>b.
			buffer.append("<![CDATA[" + values.getAsString("Password").replace("]]>", "]]]]><![CDATA[>") + "]]>");
		}
		buffer.append("</Password>\n");

		buffer.append("\t</JallarenAccount>\n");
	}

	public void appendHeader() {
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		buffer.append("<Request>");

		buffer.append("\t<Protocol>");
		buffer.append("1.0.0");
		buffer.append("</Protocol>\n");

		buffer.append("\t<Command>");
		buffer.append(command);
		buffer.append("</Command>\n");

		buffer.append("\t<FileType>");
		// FileType and ContentType exist only in this builder, not in BaseAccountRequest.
		if (values.containsKey("FileType")) {
			buffer.append(values.getAsString("FileType"));
		}
		buffer.append("</FileType>\n");
	}
}
