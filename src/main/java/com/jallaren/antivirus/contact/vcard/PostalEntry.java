package com.jallaren.antivirus.contact.vcard;

import android.text.TextUtils;

import java.util.List;

/**
 * A postal address, from a vCard ADR or a StructuredPostal row. summary is the structured parts
 * (street, P.O. box, neighborhood, city, region, postcode, country) joined with single spaces, or
 * the formatted address when there are none; matching compares summaries.
 */
public class PostalEntry {
	public final int id;
	public final int type;
	public final String label;
	public final String formattedAddress;
	public final String street;
	public final String pobox;
	public final String neighborhood;
	public final String city;
	public final String region;
	public final String postcode;
	public final String country;
	public final String summary;
	public boolean isPrimary;

	/**
	 * A row of the provider (or a copy of a vCard address for matching).
	 */
	public PostalEntry(int id, int type, String label, String formattedAddress, String street,
			String pobox, String neighborhood, String city, String region, String postcode,
			String country) {
		this.id = id;
		this.type = type;
		this.label = label;
		this.street = street;
		this.pobox = pobox;
		this.neighborhood = neighborhood;
		this.city = city;
		this.region = region;
		this.postcode = postcode;
		this.country = country;
		this.formattedAddress = formattedAddress;
		this.summary = buildSummary();
	}

	/**
	 * From the ADR components, in vCard order: P.O. box, extended address (stored as
	 * neighborhood), street, locality, region, postal code, country. Missing components are empty.
	 */
	public PostalEntry(int type, List values, String label, boolean isPrimary) {
		this.id = -1;
		this.type = type;
		this.label = label;
		this.isPrimary = isPrimary;
		this.pobox = component(values, 0);
		this.neighborhood = component(values, 1);
		this.street = component(values, 2);
		this.city = component(values, 3);
		this.region = component(values, 4);
		this.postcode = component(values, 5);
		this.country = component(values, 6);
		this.formattedAddress = join(new String[] { pobox, neighborhood, street, city, region,
				postcode, country });
		this.summary = buildSummary();
	}

	private static String component(List values, int index) {
		if (values == null || index >= values.size() || values.get(index) == null) {
			return "";
		}
		return ((String) values.get(index)).trim();
	}

	private static String join(String[] parts) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (!TextUtils.isEmpty(parts[i]) && parts[i].trim().length() > 0) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(parts[i].trim());
			}
		}
		return sb.toString();
	}

	private String buildSummary() {
		String parts = join(new String[] { street, pobox, neighborhood, city, region, postcode,
				country });
		if (parts.length() > 0) {
			return parts;
		}
		return formattedAddress == null ? "" : formattedAddress.trim();
	}

	/**
	 * The address on one line. Generic vCards read from the P.O. box down to the country;
	 * Japanese ones (VCardConfig.TYPE_JAPANESE) from the country down.
	 */
	public String getDisplayString(int vcardType) {
		String[] parts = { pobox, neighborhood, street, city, region, postcode, country };
		if (vcardType == VCardConfig.TYPE_JAPANESE) {
			parts = new String[] { country, postcode, region, city, street, neighborhood, pobox };
		}
		String text = join(parts);
		if (text.length() == 0 && formattedAddress != null) {
			return formattedAddress;
		}
		return text;
	}
}
