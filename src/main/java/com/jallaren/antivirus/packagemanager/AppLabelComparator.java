/*
 * Orders AppScanInfo entries by the label each application loads through the owning activity's
 * package manager, using a Collator for the Chinese locale. The untyped compare casts both
 * arguments, so the sorted collection must hold only AppScanInfo objects.
 */
package com.jallaren.antivirus.packagemanager;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import com.jallaren.antivirus.whitelist.AppScanInfo;

class AppLabelComparator implements
		Comparator {
	final BootAppsLoader owner;

	AppLabelComparator(final BootAppsLoader owner) {
		this.owner = owner;
	}

	public int compareLabels(final AppScanInfo object1,
			final AppScanInfo object2) {
		final String label1 = object1.getApplicationInfo().loadLabel(
				this.owner.activity.packageManager).toString();
		final String label2 = object2.getApplicationInfo().loadLabel(
				this.owner.activity.packageManager).toString();

		// Both labels are loaded again on every comparison.
		return Collator.getInstance(Locale.CHINESE).compare(label1,
				label2);
	}

	@Override
	public int compare(final Object first, final Object second) {
		return compareLabels(
				(AppScanInfo) first,
				(AppScanInfo) second);
	}
}
