/*
 * Value holder for one number segment whose setters derive two type codes. setPrefix sets getType
 * to NUMBER_TWO_TYPE for a non-null prefix and NUMBER_THREE_TYPE for null, and setNumber sets
 * getSegmentType from the text length.
 */
package com.jallaren.antivirus.update;

public class NumberSegment {
	public static final int NUMBER_SEVEN_TYPE = 0;
	public static final int NUMBER_FOUR_TYPE = 1;

	public static final int NUMBER_TWO_TYPE = 2;
	public static final int NUMBER_THREE_TYPE = 3;

	private String number2 = null;
	private String version = null;
	private String number = null;
	private int segmentType = NUMBER_SEVEN_TYPE;

	private String code = null;
	private int prefix;

	/**
	 * Returns the string passed to setPrefix, just as getCode returns the one passed to setCode.
	 */
	public String getPrefix() {
		return code;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCode() {
		return number;
	}

	public void setPrefix(String prefix) {
		this.code = prefix;

		if (this.code == null) {
			this.prefix = NUMBER_THREE_TYPE;
		} else {
			this.prefix = NUMBER_TWO_TYPE;
		}
	}

	public String getNumber() {
		return number2;
	}

	public void setCode(String code) {
		this.number = code;
	}

	public int getType() {
		return prefix;
	}

	public void setNumber(String number) {
		this.number2 = number;

		// '1234567' gives NUMBER_SEVEN_TYPE; '1234' or '12345' give NUMBER_FOUR_TYPE.
		if (number.length() == 7) {
			segmentType = NUMBER_SEVEN_TYPE;
		} else {
			segmentType = NUMBER_FOUR_TYPE;
		}
	}

	public int getSegmentType() {
		return segmentType;
	}
}
