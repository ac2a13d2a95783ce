/*
 * Builds the change-password body on RequestBuilder, so it inherits FileType, CorporationId and
 * ContentType. It then adds the username, current password and new password, passing both
 * passwords through PasswordEncoder before HTML escaping.
 */
package com.jallaren.antivirus.account;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.jallaren.antivirus.request.RequestBuilder;
import com.jallaren.antivirus.util.PasswordEncoder;

/**
 * Sends command 3. It reuses RequestBuilder's header, mobile, client and service sections and adds
 * Properties in place of Extensions and JallarenAccount.
 */
public class ChangePasswordRequest extends RequestBuilder {
	private ContentValues values;

	public ChangePasswordRequest(ContentValues values, Context context) {
		super(values, context);

		this.values = values;
		super.setCommand("3");
	}

	/**
	 * A missing key leaves an empty Property element rather than omitting it, so all three
	 * Property elements are always emitted.
	 */
	private void appendProperties() {
		buffer.append("<Properties>\n");

		buffer.append("\t\t<Property name=\"username\">");
		if (values.containsKey("Username")) {
			buffer.append(TextUtils.htmlEncode(values.getAsString("Username")));
		}
		buffer.append("</Property>\n");

		buffer.append("\t\t<Property name=\"password\">");
		if (values.containsKey("Password")) {
			buffer.append(TextUtils.htmlEncode(PasswordEncoder.encode(values.getAsString("Password"))));
		}
		buffer.append("</Property>\n");
		buffer.append("\t\t<Property name=\"newPassword\">");
		if (values.containsKey("NewPassword")) {
			buffer.append(TextUtils.htmlEncode(PasswordEncoder.encode(values.getAsString("NewPassword"))));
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
