package com.jallaren.antivirus.cloud.data.bean;

/**
 * One entry of a list the cloud sends (PSoftware, FSoftware, FUrl, EBuyUrl): a package or site
 * name, its class, and a value (the URL for URL lists). The list files under files/ are written
 * from and read back into these. getName(), getDescription() and getClassName() return name,
 * value and class name.
 */
public class AppEntry {

	private String name;
	private String className;
	private String value;

	public AppEntry() {
	}

	public AppEntry(AppEntry other) {
		this.name = other.name;
		this.className = other.className;
		this.value = other.value;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	/**
	 * The value, which is the address for URL entries.
	 */
	public String getDescription() {
		return value;
	}

	/**
	 * The class name followed by a separator, or "" when the entry has no class; sorting by
	 * prefix plus title groups entries of one class together.
	 */
	public String getPrefix() {
		return (className == null || className.length() == 0) ? "" : className + " ";
	}

	public String getClassName() {
		return className;
	}
}
