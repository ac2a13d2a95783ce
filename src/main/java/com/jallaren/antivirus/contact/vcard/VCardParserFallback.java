package com.jallaren.antivirus.contact.vcard;

/**
 * Reads the files VCardParser refuses: vCard 3.0 (and 4.0) cards, where long lines are folded
 * and parameter values are lists ("TYPE=HOME,WORK"). Cards of version 2.1 in the same file are
 * read with the 2.1 rules.
 */
public class VCardParserFallback extends VCardParser {

	public VCardParserFallback() {
		super(new VCardConfig());
	}

	@Override
	protected boolean isSupportedVersion(String version) {
		return "2.1".equals(version) || "3.0".equals(version) || "4.0".equals(version);
	}

	@Override
	protected boolean unfoldsLines() {
		return !"2.1".equals(cardVersion);
	}
}
