package com.jallaren.antivirus.contact.vcard;

/**
 * Signals vCard input that a parser cannot read.
 */
public class VCardException extends Exception {

	public VCardException() {
		super();
	}

	public VCardException(String s) {
		super(s);
	}

}
