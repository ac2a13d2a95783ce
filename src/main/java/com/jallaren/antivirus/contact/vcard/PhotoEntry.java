package com.jallaren.antivirus.contact.vcard;

/**
 * A contact photo: the image bytes and, when known, the image format name (JPEG, PNG, ...).
 */
public class PhotoEntry {
	public final int type;
	public final String formatName;
	public final byte[] photoBytes;

	public PhotoEntry(int type, String formatName, byte[] photoBytes) {
		this.type = type;
		this.formatName = formatName;
		this.photoBytes = photoBytes;
	}
}
