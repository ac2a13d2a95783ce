/*
 * Orders AppScanInfo entries by the label that PackageManager loads for each app. The labels are
 * compared with a Chinese-locale Collator, so a list sorted with it follows that locale's
 * dictionary order rather than raw character codes.
 */
package com.jallaren.antivirus.privatesoft;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import com.jallaren.antivirus.whitelist.AppScanInfo;

class AppLabelComparator implements Comparator
{
	/**
	 * Supplies the PackageManager, reached through its visitPrivacy field, that is used to load
	 * both labels.
	 */
	final AppListLoader parentInstance;

	AppLabelComparator(AppListLoader appListLoader)
	{
		parentInstance = appListLoader;
	}

	/**
	 * compare two packages to find out their label's order in dictionary
	 */
	public int compareLabels(AppScanInfo app1, AppScanInfo app2)
	{
		CharSequence sq1 = app1.getPackageInfo().applicationInfo
				.loadLabel(parentInstance.visitPrivacy.packageManager);
		CharSequence sq2 = app2.getPackageInfo().applicationInfo
				.loadLabel(parentInstance.visitPrivacy.packageManager);
		String str1 = sq1.toString();
		String str2 = sq2.toString();

		// A new Collator is obtained for every comparison; a negative result puts app1 before
		// app2.
		return Collator.getInstance(Locale.CHINESE).compare(str1, str2);
	}

	@Override
	public int compare(Object object1, Object object2)
	{
		AppScanInfo app1 = (AppScanInfo) object1;
		AppScanInfo app2 = (AppScanInfo) object2;
		return compareLabels(app1, app2);
	}
}
