/*
 * Holds the title, summary and checkbox views of one adapter row, together with its owning
 * adapter.
 */
package com.jallaren.antivirus.softsetting;

import android.widget.CheckBox;
import android.widget.TextView;

class SoftsecurityItemHolder {
    TextView title;
    TextView summary;
    CheckBox checkBox;
    final AntiVirusSettingAdapter owner;

    SoftsecurityItemHolder(AntiVirusSettingAdapter p) {
        owner = p;
    }
}
