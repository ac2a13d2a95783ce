package com.jallaren.antivirus.contact.vcard;

/**
 * Settings shared by the vCard reader and writer: the vCard types (which decide the order of
 * names and addresses in display strings) and the charset of files whose cards name none.
 */
public class VCardConfig {
	/** Given name first; addresses from the P.O. box down to the country. */
	public static final int TYPE_GENERIC = 0;
	/** Family name first; addresses from the country down. */
	public static final int TYPE_JAPANESE = 1;

	public static final String DEFAULT_CHARSET = "UTF-8";

	private final String charset = DEFAULT_CHARSET;

	public String getCharset() {
		return charset;
	}
}
