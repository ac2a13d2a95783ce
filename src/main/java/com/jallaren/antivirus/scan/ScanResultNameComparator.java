package com.jallaren.antivirus.scan;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class ScanResultNameComparator implements Comparator {
	final ScanResult activity;
	
	ScanResultNameComparator(ScanResult owner) {
		this.activity = owner;
	}
	
	/**
	 * Orders by app name with a Chinese-locale collator. If either name is null, the items compare
	 * equal.
	 */
	public int compareByName(ScanItem obj1, ScanItem obj2) {
		
		int result = 0;
		if(obj1.apkName != null && obj2.apkName != null)
		{
			Collator collator = Collator.getInstance(Locale.CHINESE);			
			result = collator.compare(obj1.apkName, obj2.apkName);
		}
		return result;
	}

	@Override
	public int compare(Object o1, Object o2) {
		return compareByName((ScanItem)o1, (ScanItem)o2);
		
	}
}
