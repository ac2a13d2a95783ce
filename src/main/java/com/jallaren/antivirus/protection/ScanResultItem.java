/*
 * App entry extended with display fields for the protection list: title, subtitle, summary, icon,
 * and a row type the list adapter uses to choose a layout.
 */
package com.jallaren.antivirus.protection;

import android.graphics.drawable.Drawable;

import com.jallaren.antivirus.cloud.data.bean.AppEntry;

public class ScanResultItem extends AppEntry {

	private String title;
	private String subtitle;
	private String summary;
	private Drawable icon;

	private int type;

	public ScanResultItem() {
		super();
		// The no-argument constructor makes an ordinary row of type 2; the copy constructor leaves
		// the type at 0.
		type = 2;
	}

	public ScanResultItem(AppEntry item) {
		super(item);
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getDisplayTitle() {
		// Uses plain string concatenation, so a null title shows as the text null after the
		// prefix.
		return getPrefix() + title;
	}

	public String getSummary() {
		return summary;
	}

	public int getType() {
		return type;
	}

}
