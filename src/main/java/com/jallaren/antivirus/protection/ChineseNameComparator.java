/*
 * Orders ScanResultItem objects by display title with a Chinese-locale Collator, so sorting
 * follows that locale's collation rather than raw character codes.
 */
package com.jallaren.antivirus.protection;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

final class ChineseNameComparator implements Comparator {
    public int compareByName(ScanResultItem obj1, ScanResultItem obj2) {
        return Collator.getInstance(Locale.CHINESE).compare(obj1.getDisplayTitle(), obj2.getDisplayTitle());
    }

    public int compare(Object paramObject1, Object paramObject2) {
        return compareByName((ScanResultItem) paramObject1, (ScanResultItem) paramObject2);
    }
}
