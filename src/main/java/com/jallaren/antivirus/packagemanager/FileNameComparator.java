/*
 * Orders PackageItems by the last segment of their paths, using String.compareTo. Ordering is
 * case-sensitive and ignores directories, so /b/a.apk sorts before /a/b.apk.
 */
package com.jallaren.antivirus.packagemanager;

import java.io.File;
import java.util.Comparator;

/**
 * Comparator for File name.
 */
class FileNameComparator implements Comparator<PackageItem> {
    /**
     * Kept but not used in any comparison.
     */
    final SdScanTask activity;

    FileNameComparator(SdScanTask activity) {
        this.activity = activity;
    }

    public int compareByFileName(PackageItem o1, PackageItem o2) {
        return new File(o1.getPath()).getName().compareTo(
                new File(o2.getPath()).getName());
    }
    
    @Override
    public int compare(PackageItem lhs, PackageItem rhs) {
        return compareByFileName(lhs, rhs);
    }
}
