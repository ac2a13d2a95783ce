/*
 * Subtype of VCardException that only forwards an optional message.
 */
package com.jallaren.antivirus.contact.vcard;

public class VCardParseException extends VCardException {

	public VCardParseException() {
		super();
	}

	public VCardParseException(String s) {
		super(s);
	}

}
