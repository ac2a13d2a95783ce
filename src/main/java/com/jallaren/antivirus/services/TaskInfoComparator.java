package com.jallaren.antivirus.services;

import android.content.Context;

import com.jallaren.antivirus.settings.AppProcessInfo;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Orders AppProcessInfo entries by display label using Chinese-locale collation. This is a raw
 * Comparator, so any other element type throws ClassCastException.
 */
final class TaskInfoComparator implements Comparator {
    final Context context;

    TaskInfoComparator(Context context1) {
        context = context1;
    }

    public int compareLabels(AppProcessInfo appprocessinfo, AppProcessInfo appprocessinfo1) {
        String s = appprocessinfo.getLabel(context);
        String s1 = appprocessinfo1.getLabel(context);
        // Collator.getInstance returns a new instance on each call, so every comparison builds its
        // own collator.
        return Collator.getInstance(Locale.CHINESE).compare(s, s1);
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareLabels((AppProcessInfo) obj, (AppProcessInfo) obj1);
    }
}
