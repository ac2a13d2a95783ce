/*
 * Holds one row's child views so recycled rows skip repeated view lookups.
 */
package com.jallaren.antivirus.taskmanager;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    TextView nameView;
    ImageView icon;
    TextView sizeView;
    CheckBox checkBox;
}
