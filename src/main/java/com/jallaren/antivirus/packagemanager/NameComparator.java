/*
 * Orders PackageItems by label using a Collator for the Chinese locale, so labels compare by that
 * locale's collation rules instead of raw char codes. A Collator is fetched again for each
 * comparison.
 */
package com.jallaren.antivirus.packagemanager;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Sort by label
 * 
 */
class NameComparator implements Comparator<PackageItem> {
	final LoadBackupedTask owner;

	NameComparator(LoadBackupedTask ownerInstance) {
		owner = ownerInstance;
	}

	public int compareNames(PackageItem a, PackageItem b) {
		Collator sCollator = Collator.getInstance(Locale.CHINESE);
		return sCollator.compare(a.getLabel(), b.getLabel());
	}

	@Override
	public int compare(PackageItem a, PackageItem b) {
		return compareNames(a, b);
	}

}
