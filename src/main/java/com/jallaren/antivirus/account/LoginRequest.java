/*
 * Builds the command 2 login body: the shared BaseAccountRequest sections plus a Properties block
 * with the HTML-escaped username and the password. The password passes through PasswordEncoder and
 * is then escaped.
 */
package com.jallaren.antivirus.account;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.jallaren.antivirus.util.PasswordEncoder;

public class LoginRequest extends BaseAccountRequest {
	private ContentValues values;

	public LoginRequest(ContentValues values, Context context) {
		super(values, context);

		this.values = values;
		super.setCommand("2");
	}

	private void appendProperties() {
		buffer.append("<Properties>\n");

		buffer.append("\t\t<Property name=\"username\">");
		if (values.containsKey("Username")) {
			buffer.append(TextUtils.htmlEncode(values.getAsString("Username")));
		}
		buffer.append("</Property>\n");

		buffer.append("\t\t<Property name=\"password\">");
		// The encoder's output is HTML-escaped too, so characters such as & or < in it cannot
		// break the XML.
		if (values.containsKey("Password")) {
			buffer.append(TextUtils.htmlEncode(PasswordEncoder.encode(values.getAsString("Password"))));
		}
		// The trailing tab indents the closing Properties tag.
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
