/*
 * Handles clicks on row 0's checkbox by resetting ScanSwitch.selectedPaths: ticking leaves only
 * the storage root in it, and unticking empties it. The scan button then follows the same rule as
 * elsewhere on this screen, enabled while sdcardChecked is true or selectedPaths is non-empty.
 */
package com.jallaren.antivirus.filemanager;

import android.view.View;

import java.io.File;
import java.util.LinkedHashSet;

class SdCardCheckListener
    implements View.OnClickListener
{
	final ScanSwitchAdapter adapter;
    final ScanSwitchViewHolder holder;
    SdCardCheckListener(ScanSwitchAdapter adapter,ScanSwitchViewHolder holder)
    {
        this.adapter = adapter;
        this.holder=holder;
    }

    public void onClick(View paramView)
    {
        // The set is null after onDestroy, so it is created before use.
        if (this.adapter.scanSwitch.selectedPaths == null) {
            this.adapter.scanSwitch.selectedPaths = new LinkedHashSet();
        }
        
            
            if (this.holder.checkBox.isChecked()) {
                this.adapter.scanSwitch.selectedPaths.clear();
                this.adapter.scanSwitch.selectedPaths.add(new File(ScanSwitch.sdcardPath));
                this.adapter.scanSwitch.scanButton.setEnabled(true);
            }
            else {
                this.adapter.scanSwitch.selectedPaths.clear();
                // After unticking, selectedPaths is empty, so only sdcardChecked can keep the
                // button enabled.
                if (ScanSwitch.sdcardChecked==true) {
                    this.adapter.scanSwitch.scanButton.setEnabled(true);
                }
                else {
                    this.adapter.scanSwitch.scanButton.setEnabled(false);
                }
            }
        
    }
}
