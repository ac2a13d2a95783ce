package com.jallaren.antivirus.contact.vcard;

/**
 * The parts of a structured name and its style (one of the NameFormatter STYLE_ values).
 */
public class NameParts {
	public String prefix;
	public String givenNames;
	public String middleName;
	public String familyName;
	public String suffix;
	public int nameStyle;

	public NameParts(String prefix, String givenNames, String middleName, String familyName,
			String suffix) {
		this.prefix = prefix;
		this.givenNames = givenNames;
		this.middleName = middleName;
		this.familyName = familyName;
		this.suffix = suffix;
	}
}
