/*
 * Orders NameCountPair objects by name with String.compareTo, so the order is case-sensitive by
 * character code; any other element type throws ClassCastException.
 */
package com.jallaren.antivirus.privacyspace;

import java.util.Comparator;

final class ContactNameComparator implements Comparator {
    public int compare(Object obj, Object obj2) {
        return compareNames((NameCountPair) obj, (NameCountPair) obj2);
    }

    public int compareNames(NameCountPair contactName, NameCountPair contactName2) {
        return contactName.name.compareTo(contactName2.name);
    }
}
