/*
 * Mutable holder for one scan result, filled through setters by callers such as CloudDataStore.
 * Identity is the triple key, checksum and checkKey: equals and hashCode use only those, so
 * results that differ in filePath, threatName or any other field still match in lists and hash
 * sets. The constructor sets level to "0" and several string fields, including the three identity
 * fields and maliciousFlag, to empty strings, so identity comparisons and isMalicious work on a
 * fresh object.
 */
package com.jallaren.antivirus.cloud.model;

import android.graphics.drawable.Drawable;

import java.util.List;

public class CloudScanResult {

	private String reference;
	private String packageName;
	private String appName;
	private String label;
	private Drawable icon;
	private String digest;
	private String filePath;
	private String vendor;
	private String version;
	private String typeCode;
	private String description;
	private String behaviorFlag;
	private String threatName;
	private String extra;
	private String shortDesc;
	private String explanation;
	private String suggestion;
	private String updateTime;
	private String hash;
	private String remark;
	private String source;
	private String level;
	private String checksum;
	private String key;
	private String sampleId;
	private String alias;
	/**
	 * Boxed value that starts false in the constructor, but setSelected also accepts null.
	 */
	private Boolean selected;
	private byte[] rawData;
	private byte[] extraData;
	private String checkKey;
	private String maliciousFlag;
	/**
	 * Starts null; setChildren and getChildren store and hand out this same list without copying
	 * it.
	 */
	private List children;
	private boolean finished;
	/**
	 * Public and null until a caller assigns it; no method in this class reads it.
	 */
	public List pendingChildren;

	/**
	 * Two fresh instances compare equal, since all three identity fields start empty, and both
	 * hash to 29791: an empty string hashes to 0, so 31 * (31 * (31 * 1 + 0) + 0) + 0.
	 */
	public CloudScanResult() {
		level = "0";
		checksum = "";
		key = "";
		sampleId = "";
		alias = "";
		selected = false;
		rawData = null;
		extraData = null;
		checkKey = "";
		maliciousFlag = "";
		children = null;
		finished = false;
		pendingChildren = null;
	}

	/**
	 * True only for the exact flag "1"; the default empty flag and "0" give false, and a flag set
	 * to null throws NullPointerException.
	 */
	public boolean isMalicious() {
		return maliciousFlag.toLowerCase().equals("1");
	}

	public String getAppName() {
		return appName;
	}

	public String getDescription() {
		return description;
	}

	public String getLabel() {
		return label;
	}

	public String getVendor() {
		return vendor;
	}

	public String getVersion() {
		return version;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	public void setThreatName(String threatName) {
		this.threatName = threatName;
	}

	public void setChildren(List children) {
		this.children = children;
	}

	public void setRawData(byte[] rawData) {
		this.rawData = rawData;
	}

	/**
	 * Returns the stored array itself, so a caller changing it changes this result's bytes.
	 */
	public byte[] getRawData() {
		return rawData;
	}

	public String getThreatName() {
		return threatName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setExtraData(byte[] extraData) {
		this.extraData = extraData;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setMaliciousFlag(String maliciousFlag) {
		this.maliciousFlag = maliciousFlag;
	}

	public String getTypeCode() {
		return typeCode;
	}

	public void setBehaviorFlag(String behaviorFlag) {
		this.behaviorFlag = behaviorFlag;
	}

	/**
	 * Two null values in a field count as equal. The exact runtime class must match, so a subclass
	 * instance is never equal to a CloudScanResult.
	 */
	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}

		CloudScanResult other = (CloudScanResult) obj;
		if (key == null) {
			if (other.key != null) {
				return false;
			}
		} else if (!key.equals(other.key)) {
			return false;
		}
		if (checksum == null) {
			if (other.checksum != null) {
				return false;
			}
		} else if (!checksum.equals(other.checksum)) {
			return false;
		}
		if (checkKey == null) {
			if (other.checkKey != null) {
				return false;
			}
		} else if (!checkKey.equals(other.checkKey)) {
			return false;
		}
		return true;
	}

	public String getMaliciousFlag() {
		return maliciousFlag;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public String getBehaviorFlag() {
		return behaviorFlag;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	public String getExtra() {
		return extra;
	}

	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}

	/**
	 * Combines the same three fields as equals, null counting as 0, so equal objects hash alike;
	 * changing one of them after adding a result to a hash set leaves it under its old hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		result = prime * result + ((checksum == null) ? 0 : checksum.hashCode());
		result = prime * result + ((checkKey == null) ? 0 : checkKey.hashCode());
		return result;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}

	public String getExplanation() {
		return explanation;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getSuggestion() {
		return suggestion;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getHash() {
		return hash;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getRemark() {
		return remark;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSource() {
		return source;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getReference() {
		return reference;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public List getChildren() {
		return children;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getLevel() {
		return level;
	}

	public void setSampleId(String sampleId) {
		this.sampleId = sampleId;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getKey() {
		return key;
	}

	public void setCheckKey(String checkKey) {
		this.checkKey = checkKey;
	}

	public String getSampleId() {
		return sampleId;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getAlias() {
		return alias;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getCheckKey() {
		return checkKey;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isFinished() {
		return finished;
	}

	public String getDigest() {
		return digest;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Parses typeCode as a decimal integer, so "10" and "010" both give true, null gives false,
	 * and a non-numeric code such as "A1" throws NumberFormatException.
	 */
	public boolean hasTypeCodeTen() {
		if (typeCode != null) {
			int iTypeCode = Integer.parseInt(typeCode);
			if (iTypeCode == 10) {
				return true;
			}
		}
		return false;
	}

}
