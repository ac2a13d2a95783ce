/*
 * Caches a ScanSwitch row's title and checkbox so recycled rows are rebound without new lookups.
 */
package com.jallaren.antivirus.filemanager;

import android.widget.CheckBox;
import android.widget.TextView;

class ScanSwitchViewHolder {
	TextView title;
    CheckBox checkBox;
    final ScanSwitch scanSwitch;
    
    ScanSwitchViewHolder(ScanSwitch scanSwitch) {
    	this.scanSwitch=scanSwitch;
    }
}
