package com.jallaren.antivirus.contact.vcard;

/**
 * A phone number of a vCard. type is a ContactsContract Phone type; label is used with type 0.
 */
public class PhoneEntry {
	public final int type;
	public final String number;
	public final String label;
	public boolean isPrimary;

	public PhoneEntry(int type, String number, String label, boolean isPrimary) {
		this.type = type;
		this.number = number;
		this.label = label;
		this.isPrimary = isPrimary;
	}
}
