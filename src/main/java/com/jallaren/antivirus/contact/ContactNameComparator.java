/*
 * Orders String keys ignoring case, so names that differ only in letter case become one TreeMap
 * key. A null on either side compares as equal.
 */
package com.jallaren.antivirus.contact;

import java.util.Comparator;

class ContactNameComparator implements Comparator{
	final VCardImporter owner;
	ContactNameComparator(VCardImporter owner){
		this.owner = owner;
	}
    public int compare(Object o1, Object o2) {
        if(o1 == null || o2 == null) return 0;
        return ((String) o1).compareToIgnoreCase((String) o2);
    }

    public boolean equals(Object object) {
        return this == object;
    }
}
