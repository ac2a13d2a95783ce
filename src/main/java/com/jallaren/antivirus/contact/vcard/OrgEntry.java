package com.jallaren.antivirus.contact.vcard;

import android.text.TextUtils;

/**
 * An organization, from a vCard ORG/TITLE or an Organization row. summary is the company, title,
 * department, job description, symbol, phonetic name and office location joined with single
 * spaces; matching compares summaries.
 */
public class OrgEntry {
	public final int id;
	public final int type;
	public final String label;
	public final String company;
	public String title;
	public final String department;
	public final String jobDescription;
	public final String symbol;
	public final String phoneticName;
	public final String officeLocation;
	public final String summary;
	public boolean isPrimary;

	public OrgEntry(int id, int type, String label, String company, String title,
			String department, String jobDescription, String symbol, String phoneticName,
			String officeLocation) {
		this.id = id;
		this.type = type;
		this.label = label;
		this.company = company;
		this.title = title;
		this.department = department;
		this.jobDescription = jobDescription;
		this.symbol = symbol;
		this.phoneticName = phoneticName;
		this.officeLocation = officeLocation;
		StringBuilder sb = new StringBuilder();
		String[] parts = { company, title, department, jobDescription, symbol, phoneticName,
				officeLocation };
		for (int i = 0; i < parts.length; i++) {
			if (!TextUtils.isEmpty(parts[i]) && parts[i].trim().length() > 0) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(parts[i].trim());
			}
		}
		this.summary = sb.toString();
	}

	/**
	 * A vCard organization; the title is set later from TITLE or ROLE.
	 */
	public OrgEntry(int type, String company, String label, boolean isPrimary) {
		this(-1, type, label, company, null, null, null, null, null, null);
		this.isPrimary = isPrimary;
	}
}
