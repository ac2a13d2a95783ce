/*
 * Plain holder for a contact's name, address and note strings.
 */
package com.jallaren.antivirus.privacyspace;

class ContactInfo {
	public String name;
	public String address;
	public String note;
}
