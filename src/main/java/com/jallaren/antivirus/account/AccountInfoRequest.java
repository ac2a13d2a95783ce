/*
 * Builds the command 5 request body: the shared header, mobile, client and service sections from
 * BaseAccountRequest, then a Properties block holding only the HTML-escaped username.
 * AccountProcessor sends it as plain bytes for state 5.
 */
package com.jallaren.antivirus.account;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

public class AccountInfoRequest extends BaseAccountRequest {
	/**
	 * Kept here because the base class field is private.
	 */
	private ContentValues values;

	public AccountInfoRequest(ContentValues values, Context context) {
		super(values, context);

		this.values = values;
		super.setCommand("5");
	}

	private void appendProperties() {
		buffer.append("<Properties>\n");

		buffer.append("\t\t<Property name=\"username\">");
		if (values.containsKey("Username")) {
			buffer.append(TextUtils.htmlEncode(values.getAsString("Username")));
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
