/*
 * Decides whether a CodeResult passes: its value must be zero or negative or share a bit with
 * flagMask, and its label must be empty or in the allowed-name list. For example, with flagMask 6,
 * value 4 matches and value 1 does not; with the default mask 0, no positive value matches.
 */
package com.jallaren.antivirus.settings;

import android.text.TextUtils;

import java.util.ArrayList;

public class ProcessFilter {
	private ArrayList allowedNames;
	private int flagMask;

	public ProcessFilter() {
		allowedNames = new ArrayList();
	}

	private boolean isNameAllowed(CodeResult codeResult) {
		return TextUtils.isEmpty(codeResult.label)
				|| allowedNames.contains(codeResult.label);
	}

	private boolean matchesFlags(CodeResult codeResult) {
		return codeResult.value <= 0 || (codeResult.value & flagMask) != 0;
	}

	public int getFlagMask() {
		return flagMask;
	}

	public void setFlagMask(int flagMask) {
		this.flagMask = flagMask;
	}

	public void addName(String name) {
		if (allowedNames.contains(name) == false) {
			allowedNames.add(name);
		}
	}

	public boolean matches(CodeResult codeResult) {
		return matchesFlags(codeResult) && isNameAllowed(codeResult);
	}
}
