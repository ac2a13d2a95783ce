/*
 * Orders AppScanInfo entries by their displayed app label, using the collation rules of the
 * Chinese locale. Labels are loaded through the package manager of the activity held by
 * InstalledAppsLoadTask.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.pm.ApplicationInfo;

import com.jallaren.antivirus.whitelist.AppScanInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

class LabelComparator implements Comparator<AppScanInfo> {

    final InstalledAppsLoadTask activityRef;

    LabelComparator(InstalledAppsLoadTask activityRef) {

        this.activityRef = activityRef;
    }

    /**
     * Loads both labels and creates a collator on every call, so sorting n entries does that work
     * about n log n times.
     */
    public int compareLabels(AppScanInfo firstInfo, AppScanInfo secondInfo) {
        ApplicationInfo firstApplicationInfo = firstInfo.getApplicationInfo();
        ApplicationInfo secondApplicationInfo = secondInfo
                .getApplicationInfo();
        String firstLabel = firstApplicationInfo.loadLabel(
                activityRef.activity.packageManager).toString();
        String secondLabel = secondApplicationInfo.loadLabel(
                activityRef.activity.packageManager).toString();
        // The Chinese-locale collator orders labels by that locale's rules rather than by raw
        // character codes.
        Collator collator = Collator.getInstance(Locale.CHINESE);
        return collator.compare(firstLabel, secondLabel);
    }

    public int compare(AppScanInfo first, AppScanInfo second) {

        return compareLabels(first, second);
    }
}
