package com.jallaren.antivirus.contact.vcard;

/**
 * An instant-messaging account: data is the address, protocol a ContactsContract Im protocol
 * (-1 for a custom one, named by customProtocol). id is the data row id, or -1 for a vCard value.
 */
public class ImEntry {
	public final int id;
	public final int type;
	public final String label;
	public final String data;
	public final int protocol;
	public final String customProtocol;
	public boolean isPrimary;

	public ImEntry(int id, int type, String label, String data, int protocol, String customProtocol) {
		this.id = id;
		this.type = type;
		this.label = label;
		this.data = data;
		this.protocol = protocol;
		this.customProtocol = customProtocol;
	}
}
