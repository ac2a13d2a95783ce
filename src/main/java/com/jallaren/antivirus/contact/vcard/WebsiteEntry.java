package com.jallaren.antivirus.contact.vcard;

/**
 * A website row. id is the data row id, or -1 for a vCard value.
 */
public class WebsiteEntry {
	public final int id;
	public final int type;
	public final String label;
	public final String url;

	public WebsiteEntry(int id, int type, String label, String url) {
		this.id = id;
		this.type = type;
		this.label = label;
		this.url = url;
	}
}
