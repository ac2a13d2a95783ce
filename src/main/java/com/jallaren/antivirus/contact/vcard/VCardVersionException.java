package com.jallaren.antivirus.contact.vcard;

/**
 * Thrown when no parser reads the version of a file. It is not a VCardException, so callers can
 * tell it from a file that is broken.
 */
public class VCardVersionException extends Exception {

	public VCardVersionException() {
		super();
	}

	public VCardVersionException(String s) {
		super(s);
	}

}
