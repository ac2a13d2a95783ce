package com.jallaren.antivirus.contact.vcard;

/**
 * Thrown by a parser when a card declares a VERSION it does not read, so the caller can retry the
 * file with another parser.
 */
public class UnsupportedVersionException extends VCardException {

	public UnsupportedVersionException() {
		super();
	}

	public UnsupportedVersionException(String s) {
		super(s);
	}

}
