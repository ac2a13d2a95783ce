package com.jallaren.antivirus.contact.vcard;

/**
 * Receives the contacts a VCardEntryHandler builds: onStart before the first card, onEntry for each
 * complete card, onEnd after the last.
 */
public interface VcardListener {

	void onStart();

	void onEntry(VCardContact contactEntry);

	void onEnd();

}
