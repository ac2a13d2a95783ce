package com.jallaren.antivirus.contact.vcard;

import android.content.ContentResolver;
import android.content.Context;

import com.jallaren.antivirus.settings.QuotedPrintableCodec;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

/**
 * Builds a VCardContact from each card a parser reports and hands it, complete, to every added
 * listener. Values are decoded here: quoted-printable text is turned back into bytes and read with
 * the card's CHARSET (the target charset when none is given), base64 data is kept as bytes, and
 * backslash escapes are undone (for 3.0 and later cards also "\n").
 */
public class VCardEntryHandler implements VCardInterpreter {
	private final Context context;
	private final String sourceCharset;
	private final String targetCharset;
	private final int vcardType;
	private final List<VcardListener> listeners = new ArrayList<VcardListener>();

	private VCardContact current;
	private VCardProperty property;
	private String paramType;
	private String version;

	/**
	 * sourceCharset is the charset the parser reads the file with; targetCharset the one for
	 * encoded text without CHARSET (both default to UTF-8). vcardType is a VCardConfig type and
	 * decides the order of display names. Line breaks are always handled leniently, and the
	 * listeners bring their own resolver.
	 */
	public VCardEntryHandler(Context context, ContentResolver resolver, String sourceCharset,
			String targetCharset, boolean strictLineBreaking, int vcardType) {
		this.context = context;
		this.sourceCharset = sourceCharset != null ? sourceCharset : VCardConfig.DEFAULT_CHARSET;
		this.targetCharset = targetCharset != null ? targetCharset : VCardConfig.DEFAULT_CHARSET;
		this.vcardType = vcardType;
	}

	public void addInterpreter(VcardListener listener) {
		listeners.add(listener);
	}

	@Override
	public void start() {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onStart();
		}
	}

	@Override
	public void end() {
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onEnd();
		}
	}

	@Override
	public void startEntry() {
		current = new VCardContact(context, vcardType, null);
		version = "2.1";
	}

	@Override
	public void endEntry() {
		if (current == null) {
			return;
		}
		current.markPrimaryEntries();
		for (int i = 0; i < listeners.size(); i++) {
			listeners.get(i).onEntry(current);
		}
		current = null;
	}

	@Override
	public void startProperty() {
		property = new VCardProperty();
		paramType = null;
	}

	@Override
	public void endProperty() {
		if (current != null && property != null && property.name != null) {
			current.parseProperty(property);
		}
		property = null;
	}

	@Override
	public void propertyGroup(String group) {
	}

	@Override
	public void propertyName(String name) {
		property.name = name.toUpperCase(Locale.US);
	}

	@Override
	public void propertyParamType(String type) {
		paramType = type == null ? "TYPE" : type.toUpperCase(Locale.US);
	}

	@Override
	public void propertyParamValue(String value) {
		property.addParameter(paramType == null ? "TYPE" : paramType, value);
	}

	@Override
	public void propertyValues(List<String> values) {
		if (values == null) {
			return;
		}
		String encoding = property.getParameter("ENCODING");
		encoding = encoding == null ? "" : encoding.toUpperCase(Locale.US);
		for (int i = 0; i < values.size(); i++) {
			String value = values.get(i) == null ? "" : values.get(i);
			if (encoding.equals("BASE64") || encoding.equals("B")) {
				try {
					property.bytes = Base64.getMimeDecoder().decode(value);
				} catch (IllegalArgumentException e) {
					property.bytes = null;
				}
				property.values.add(value);
				continue;
			}
			if (encoding.equals("QUOTED-PRINTABLE")) {
				value = decodeQuotedPrintable(value);
			}
			property.values.add(unescape(value));
		}
		if (property.name.equals("VERSION") && !property.values.isEmpty()) {
			version = property.values.get(0).trim();
		}
	}

	private String decodeQuotedPrintable(String value) {
		String charset = property.getParameter("CHARSET");
		try {
			byte[] bytes = QuotedPrintableCodec.decode(value.getBytes(sourceCharset));
			return new String(bytes, charset != null ? charset : targetCharset);
		} catch (Exception e) {
			// Broken encoding or an unknown charset: the text is kept as written.
			return value;
		}
	}

	private String unescape(String value) {
		if (value.indexOf('\\') < 0) {
			return value;
		}
		boolean newlines = !"2.1".equals(version);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length()) {
				char next = value.charAt(i + 1);
				if (next == ';' || next == ',' || next == ':' || next == '\\') {
					sb.append(next);
					i++;
					continue;
				}
				if (newlines && (next == 'n' || next == 'N')) {
					sb.append('\n');
					i++;
					continue;
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
