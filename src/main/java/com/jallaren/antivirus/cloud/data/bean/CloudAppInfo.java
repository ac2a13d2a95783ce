package com.jallaren.antivirus.cloud.data.bean;

/**
 * A named code from the cloud dictionary (security level, category or vendor name), or the cloud
 * facts shown for one app in the app lists. key is the code, name its text and label a short tag;
 * updateKey is the code an update entry replaces. The app lists fill checksum, type code, security
 * level, app name and description.
 */
public class CloudAppInfo {

	private String key;
	private String updateKey;
	private String value;
	private String extra;
	private String name;
	private String label;
	private String description;
	private String checksum;
	private String typeCode;
	private String securityLevel;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getUpdateKey() {
		return updateKey;
	}

	public void setUpdateKey(String updateKey) {
		this.updateKey = updateKey;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getName() {
		return name;
	}

	public void setAppName(String name) {
		this.name = name;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	/**
	 * The type code (security level code such as "10" or "110").
	 */
	public String getCode() {
		return typeCode;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getSecurityLevel() {
		return securityLevel;
	}

	public void setSecurityLevel(String securityLevel) {
		this.securityLevel = securityLevel;
	}
}
