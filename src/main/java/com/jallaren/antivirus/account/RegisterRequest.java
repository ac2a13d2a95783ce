/*
 * Builds the command 1 registration body from the shared BaseAccountRequest sections and a
 * Properties block of username, encoded password and email. It is sent as plain bytes for state 1.
 */
package com.jallaren.antivirus.account;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.jallaren.antivirus.util.PasswordEncoder;

public class RegisterRequest extends BaseAccountRequest {
	private ContentValues values;

	public RegisterRequest(ContentValues values, Context context) {
		super(values, context);

		this.values = values;
		super.setCommand("1");
	}

	private void appendProperties() {
		buffer.append("<Properties>\n");

		buffer.append("\t\t<Property name=\"username\">");
		// Each property is checked by key only; an absent key yields an empty element, so
		// username, password and email elements are always all present.
		if (values.containsKey("Username")) {
			buffer.append(TextUtils.htmlEncode(values.getAsString("Username")));
		}
		buffer.append("</Property>\n");

		buffer.append("\t\t<Property name=\"password\">");
		if (values.containsKey("Password")) {
			buffer.append(TextUtils.htmlEncode(PasswordEncoder.encode(values.getAsString("Password"))));
		}
		buffer.append("</Property>\n");

		// Email is escaped but, unlike the password, not passed through PasswordEncoder.
		buffer.append("\t\t<Property name=\"email\">");
		if (values.containsKey("Email")) {
			buffer.append(TextUtils.htmlEncode(values.getAsString("Email")));
		}
		buffer.append("</Property>\n\t");

		buffer.append("</Properties>\n");
	}

	@Override
	public String build() {
		appendHeader();
		appendMobileInfo();
		appendClientInfo();
		appendServiceInfo();
		appendProperties();
		buffer.append("</Request>");
		return buffer.toString();
	}

	@Override
	public byte[] toBytes() {
		return build().getBytes();
	}
}
