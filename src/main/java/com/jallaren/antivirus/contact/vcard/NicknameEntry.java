package com.jallaren.antivirus.contact.vcard;

/**
 * A nickname row. id is the data row id, or -1 for a vCard value.
 */
public class NicknameEntry {
	public final int id;
	public final int type;
	public final String label;
	public final String name;

	public NicknameEntry(int id, int type, String label, String name) {
		this.id = id;
		this.type = type;
		this.label = label;
		this.name = name;
	}
}
