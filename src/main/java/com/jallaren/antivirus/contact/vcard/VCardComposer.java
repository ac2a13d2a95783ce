package com.jallaren.antivirus.contact.vcard;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * Composes one vCard 2.1 card per contact of the contacts provider and hands each to the added
 * writers. Use: init, then createOneEntry until isAfterLast, then terminate. Text with characters
 * outside ASCII, or with line breaks, is written as UTF-8 quoted-printable; photos as base64.
 * The cards are read back by VCardParser and VCardContact.
 */
public class VCardComposer {
	static final String CHARSET = "UTF-8";
	private static final String CRLF = "\r\n";
	/** ContactsContract IM protocols 0 to 7 and the vCard properties that carry them. */
	private static final String[] IM_PROPERTIES = { "X-AIM", "X-MSN", "X-YAHOO",
			"X-SKYPE-USERNAME", "X-QQ", "X-GOOGLE-TALK", "X-ICQ", "X-JABBER" };
	/** ContactsContract Phone types 0 to 20 and the TEL types that stand for them. */
	private static final String[] PHONE_TYPES = { null, "HOME", "CELL", "WORK", "WORK;FAX",
			"HOME;FAX", "PAGER", "VOICE", "X-CALLBACK", "CAR", "X-COMPANY-MAIN", "ISDN", "X-MAIN",
			"FAX", "X-RADIO", "X-TELEX", "X-TTY-TDD", "WORK;CELL", "WORK;PAGER", "X-ASSISTANT",
			"X-MMS" };

	private final Context context;
	private final ContentResolver resolver;
	private final int vcardType;
	private final boolean careHandlerErrors;
	private final List<VcardStreamWriter> writers = new ArrayList<VcardStreamWriter>();
	private Cursor cursor;
	private String errorReason = "No error";

	/**
	 * Drops the per-contact data left in ContactsQuery.dataCache by an earlier export. Called
	 * before an export starts.
	 */
	public static void prepare() {
		synchronized (ContactsQuery.dataCache) {
			ContactsQuery.dataCache.clear();
		}
	}

	/**
	 * vcardTypeName is a type name for VCardUtils.getEncodingCode ("default"). With
	 * careHandlerErrors a writer that fails makes init or createOneEntry fail; without, writer
	 * failures are ignored.
	 */
	public VCardComposer(Context context, String vcardTypeName, boolean careHandlerErrors) {
		this.context = context;
		this.resolver = context.getContentResolver();
		this.vcardType = VCardUtils.getEncodingCode(vcardTypeName);
		this.careHandlerErrors = careHandlerErrors;
	}

	public void addWriter(VcardStreamWriter writer) {
		writers.add(writer);
	}

	/**
	 * Opens the list of contacts (by id) and the writers. False, with a reason, when the
	 * contacts cannot be read or a writer cannot start.
	 */
	public boolean init() {
		try {
			cursor = resolver.query(ContactsQuery.CONTACTS_URI, new String[] { "_id" }, null,
					null, "_id");
		} catch (Exception e) {
			cursor = null;
		}
		if (cursor == null) {
			errorReason = "Cannot read the contacts";
			return false;
		}
		for (int i = 0; i < writers.size(); i++) {
			if (!writers.get(i).onInit(context) && careHandlerErrors) {
				return false;
			}
		}
		cursor.moveToFirst();
		return true;
	}

	public int getCount() {
		return cursor == null ? 0 : cursor.getCount();
	}

	public boolean isAfterLast() {
		return cursor == null || cursor.isAfterLast();
	}

	/**
	 * Composes the card of the next contact and writes it.
	 */
	public boolean createOneEntry() {
		if (cursor == null || cursor.isAfterLast()) {
			errorReason = "No more contacts to export";
			return false;
		}
		String contactId = cursor.getString(0);
		cursor.moveToNext();
		String vcard;
		try {
			synchronized (ContactsQuery.dataCache) {
				new ContactDataLoader(resolver).loadContactData(ContactsQuery.dataCache, contactId);
				vcard = compose(ContactsQuery.dataCache);
			}
		} catch (Exception e) {
			errorReason = "Cannot read contact " + contactId + ": " + e.getMessage();
			return false;
		}
		for (int i = 0; i < writers.size(); i++) {
			if (!writers.get(i).onEntryCreated(vcard) && careHandlerErrors) {
				return false;
			}
		}
		return true;
	}

	public String getErrorReason() {
		return errorReason;
	}

	void setErrorReason(String reason) {
		errorReason = reason;
	}

	/**
	 * Closes the writers (and their streams) and the contact list.
	 */
	public void terminate() {
		for (int i = 0; i < writers.size(); i++) {
			writers.get(i).onTerminate();
		}
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
	}

	private static List rows(Map data, String mimetype) {
		List list = (List) data.get(mimetype);
		return list == null ? new ArrayList() : list;
	}

	private static String str(ContentValues cv, String key) {
		String value = cv.getAsString(key);
		return value == null ? "" : value;
	}

	private static int number(ContentValues cv, String key, int defaultValue) {
		try {
			return Integer.parseInt(cv.getAsString(key).trim());
		} catch (Exception e) {
			return defaultValue;
		}
	}

	private static boolean isPrimary(ContentValues cv) {
		return number(cv, "is_primary", 0) != 0;
	}

	/**
	 * A custom label as a parameter: "X-" and the label without the characters that end
	 * parameters.
	 */
	private static String labelParam(String label) {
		String clean = label == null ? "" : label.replaceAll("[;:,=\\r\\n]", "").trim();
		return clean.length() == 0 ? null : "X-" + clean;
	}

	private String compose(Map data) {
		StringBuilder sb = new StringBuilder();
		sb.append("BEGIN:VCARD").append(CRLF);
		sb.append("VERSION:2.1").append(CRLF);

		// name
		List names = rows(data, StructuredName.CONTENT_ITEM_TYPE);
		ContentValues name = null;
		for (int i = 0; i < names.size(); i++) {
			ContentValues cv = (ContentValues) names.get(i);
			if (name == null || isPrimary(cv)) {
				name = cv;
			}
		}
		String family = "", given = "", middle = "", prefix = "", suffix = "", display = "";
		if (name != null) {
			display = str(name, "data1");
			given = str(name, "data2");
			family = str(name, "data3");
			prefix = str(name, "data4");
			middle = str(name, "data5");
			suffix = str(name, "data6");
			if ((family + given + middle + prefix + suffix).trim().length() == 0) {
				family = display;
			}
		}
		appendProperty(sb, "N", null, new String[] { family, given, middle, prefix, suffix });
		if (display.length() == 0) {
			display = VCardUtils.buildPhoneticDisplayName(vcardType, family, middle, given);
		}
		appendProperty(sb, "FN", null, new String[] { display });
		if (name != null) {
			appendIfPresent(sb, "X-PHONETIC-FIRST-NAME", str(name, "data7"));
			appendIfPresent(sb, "X-PHONETIC-MIDDLE-NAME", str(name, "data8"));
			appendIfPresent(sb, "X-PHONETIC-LAST-NAME", str(name, "data9"));
		}

		List list = rows(data, Nickname.CONTENT_ITEM_TYPE);
		for (int i = 0; i < list.size(); i++) {
			appendIfPresent(sb, "X-NICKNAME", str((ContentValues) list.get(i), "data1"));
		}

		list = rows(data, Phone.CONTENT_ITEM_TYPE);
		for (int i = 0; i < list.size(); i++) {
			ContentValues cv = (ContentValues) list.get(i);
			String phone = str(cv, "data1").trim();
			if (phone.length() == 0) {
				continue;
			}
			int type = number(cv, "data2", 7);
			String types = type > 0 && type < PHONE_TYPES.length ? PHONE_TYPES[type] : null;
			if (types == null) {
				types = labelParam(str(cv, "data3"));
			}
			List<String> params = new ArrayList<String>();
			params.add(types == null ? "VOICE" : types);
			if (isPrimary(cv)) {
				params.add("PREF");
			}
			appendProperty(sb, "TEL", params, new String[] { phone });
		}

		list = rows(data, Email.CONTENT_ITEM_TYPE);
		for (int i = 0; i < list.size(); i++) {
			ContentValues cv = (ContentValues) list.get(i);
			String address = str(cv, "data1").trim();
			if (address.length() == 0) {
				continue;
			}
			int type = number(cv, "data2", 3);
			String types = type == 1 ? "HOME" : type == 2 ? "WORK" : type == 4 ? "CELL"
					: type == 0 ? labelParam(str(cv, "data3")) : null;
			List<String> params = new ArrayList<String>();
			params.add(types == null ? "INTERNET" : types);
			if (isPrimary(cv)) {
				params.add("PREF");
			}
			appendProperty(sb, "EMAIL", params, new String[] { address });
		}

		list = rows(data, StructuredPostal.CONTENT_ITEM_TYPE);
		for (int i = 0; i < list.size(); i++) {
			ContentValues cv = (ContentValues) list.get(i);
			String street = str(cv, "data4");
			String[] parts = { str(cv, "data5"), str(cv, "data6"), street, str(cv, "data7"),
					str(cv, "data8"), str(cv, "data9"), str(cv, "data10") };
			boolean empty = true;
			for (int j = 0; j < parts.length; j++) {
				empty &= parts[j].trim().length() == 0;
			}
			if (empty) {
				// Only a formatted address: it goes in as the street.
				parts[2] = str(cv, "data1");
				if (parts[2].trim().length() == 0) {
					continue;
				}
			}
			int type = number(cv, "data2", 1);
			String types = type == 1 ? "HOME" : type == 2 ? "WORK" : type == 3 ? "X-OTHER"
					: labelParam(str(cv, "data3"));
			List<String> params = new ArrayList<String>();
			params.add(types == null ? "HOME" : types);
			if (isPrimary(cv)) {
				params.add("PREF");
			}
			appendProperty(sb, "ADR", params, parts);
		}

		list = rows(data, Organization.CONTENT_ITEM_TYPE);
		for (int i = 0; i < list.size(); i++) {
			ContentValues cv = (ContentValues) list.get(i);
			String company = str(cv, "data1");
			String department = str(cv, "data5");
			String title = str(cv, "data4");
			if (company.length() > 0 || department.length() > 0) {
				List<String> params = null;
				if (isPrimary(cv)) {
					params = new ArrayList<String>();
					params.add("PREF");
				}
				appendProperty(sb, "ORG", params, department.length() > 0
						? new String[] { company, department } : new String[] { company });
			}
			appendIfPresent(sb, "TITLE", title);
		}

		list = rows(data, Im.CONTENT_ITEM_TYPE);
		for (int i = 0; i < list.size(); i++) {
			ContentValues cv = (ContentValues) list.get(i);
			String address = str(cv, "data1").trim();
			int protocol = number(cv, "data5", -2);
			String property = null;
			if (protocol >= 0 && protocol < IM_PROPERTIES.length) {
				property = IM_PROPERTIES[protocol];
			} else if (protocol == -1) {
				String custom = str(cv, "data6").replaceAll("[^A-Za-z0-9-]", "");
				property = custom.length() == 0 ? null : "X-IM-" + custom;
			}
			if (property == null || address.length() == 0) {
				continue;
			}
			List<String> params = null;
			if (isPrimary(cv)) {
				params = new ArrayList<String>();
				params.add("PREF");
			}
			appendProperty(sb, property, params, new String[] { address });
		}

		list = rows(data, Website.CONTENT_ITEM_TYPE);
		for (int i = 0; i < list.size(); i++) {
			appendIfPresent(sb, "URL", str((ContentValues) list.get(i), "data1"));
		}

		list = rows(data, Event.CONTENT_ITEM_TYPE);
		for (int i = 0; i < list.size(); i++) {
			ContentValues cv = (ContentValues) list.get(i);
			// Event type 3 is the birthday; vCard has no field for other events.
			if (number(cv, "data2", 0) == 3) {
				appendIfPresent(sb, "BDAY", str(cv, "data1"));
			}
		}

		list = rows(data, Note.CONTENT_ITEM_TYPE);
		for (int i = 0; i < list.size(); i++) {
			appendIfPresent(sb, "NOTE", str((ContentValues) list.get(i), "data1"));
		}

		list = rows(data, Photo.CONTENT_ITEM_TYPE);
		for (int i = 0; i < list.size(); i++) {
			Object photo = ((ContentValues) list.get(i)).get("data15");
			if (photo instanceof byte[] && ((byte[]) photo).length > 0) {
				appendPhoto(sb, (byte[]) photo);
			}
		}

		sb.append("END:VCARD").append(CRLF);
		return sb.toString();
	}

	private void appendIfPresent(StringBuilder sb, String property, String value) {
		if (!TextUtils.isEmpty(value) && value.trim().length() > 0) {
			appendProperty(sb, property, null, new String[] { value });
		}
	}

	private static String escape(String value) {
		return value == null ? "" : value.replace("\\", "\\\\").replace(";", "\\;");
	}

	private static boolean needsEncoding(String value) {
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c > 126 || c == '\r' || c == '\n') {
				return true;
			}
		}
		return false;
	}

	/**
	 * One property line: name, parameters, then the escaped components joined with ';' (as
	 * quoted-printable when the text needs it).
	 */
	private void appendProperty(StringBuilder sb, String property, List<String> params,
			String[] components) {
		StringBuilder value = new StringBuilder();
		for (int i = 0; i < components.length; i++) {
			if (i > 0) {
				value.append(';');
			}
			value.append(escape(components[i]));
		}
		StringBuilder head = new StringBuilder(property);
		if (params != null) {
			for (int i = 0; i < params.size(); i++) {
				head.append(';').append(params.get(i));
			}
		}
		String text = value.toString();
		if (needsEncoding(text)) {
			head.append(";CHARSET=").append(CHARSET).append(";ENCODING=QUOTED-PRINTABLE");
			head.append(':');
			sb.append(head).append(encodeQuotedPrintable(text, head.length()));
		} else {
			sb.append(head).append(':').append(text);
		}
		sb.append(CRLF);
	}

	/**
	 * Quoted-printable of the UTF-8 bytes, with soft line breaks ("=" at the end of a line) so no
	 * line passes 76 characters; firstLineUsed is the length of the text before the value.
	 */
	private static String encodeQuotedPrintable(String text, int firstLineUsed) {
		byte[] bytes;
		try {
			bytes = text.getBytes(CHARSET);
		} catch (UnsupportedEncodingException e) {
			bytes = text.getBytes();
		}
		StringBuilder sb = new StringBuilder();
		int lineLength = firstLineUsed;
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i] & 0xff;
			String token;
			if ((b >= 33 && b <= 126 && b != '=')
					|| ((b == ' ' || b == '\t') && i < bytes.length - 1)) {
				token = String.valueOf((char) b);
			} else {
				token = String.format("=%02X", b);
			}
			if (lineLength + token.length() > 75) {
				sb.append('=').append(CRLF);
				lineLength = 0;
			}
			sb.append(token);
			lineLength += token.length();
		}
		return sb.toString();
	}

	private static void appendPhoto(StringBuilder sb, byte[] photo) {
		String format = "JPEG";
		if (photo.length > 3 && (photo[0] & 0xff) == 0x89 && photo[1] == 'P' && photo[2] == 'N'
				&& photo[3] == 'G') {
			format = "PNG";
		} else if (photo.length > 2 && photo[0] == 'G' && photo[1] == 'I' && photo[2] == 'F') {
			format = "GIF";
		}
		String encoded = Base64.getEncoder().encodeToString(photo);
		sb.append("PHOTO;ENCODING=BASE64;TYPE=").append(format).append(':').append(CRLF);
		for (int i = 0; i < encoded.length(); i += 72) {
			sb.append(' ').append(encoded, i, Math.min(encoded.length(), i + 72)).append(CRLF);
		}
		// A blank line ends base64 data in vCard 2.1.
		sb.append(CRLF);
	}
}
