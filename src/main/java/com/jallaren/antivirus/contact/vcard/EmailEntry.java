package com.jallaren.antivirus.contact.vcard;

/**
 * An e-mail address of a vCard. type is a ContactsContract Email type; label is used with type 0.
 */
public class EmailEntry {
	public final int type;
	public final String address;
	public final String label;
	public boolean isPrimary;

	public EmailEntry(int type, String address, String label, boolean isPrimary) {
		this.type = type;
		this.address = address;
		this.label = label;
		this.isPrimary = isPrimary;
	}
}
