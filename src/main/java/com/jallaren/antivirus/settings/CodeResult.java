/*
 * A plain mutable holder that pairs an integer value with a text label.
 */
package com.jallaren.antivirus.settings;

public class CodeResult {
	public int value;
	public String label;
}
