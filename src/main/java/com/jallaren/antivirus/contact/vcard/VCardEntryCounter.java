package com.jallaren.antivirus.contact.vcard;

import android.content.ContentResolver;

import java.util.TreeMap;

/**
 * Writes each contact read from a vCard file to the contacts provider: merged into an existing
 * contact of the same name where VCardContact finds one, else inserted. VCardContact counts the
 * imported contacts.
 */
public class VCardEntryCounter implements VcardListener {
	private final ContentResolver resolver;
	private final TreeMap nameToIds;

	/**
	 * nameToIds maps the trimmed display names of the existing contacts to their contact ids.
	 */
	public VCardEntryCounter(ContentResolver resolver, TreeMap nameToIds) {
		this.resolver = resolver;
		this.nameToIds = nameToIds;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onEntry(VCardContact contactEntry) {
		contactEntry.importContact(resolver, nameToIds);
	}

	@Override
	public void onEnd() {
	}
}
