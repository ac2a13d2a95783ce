/*
 * Handles clicks on row 1's checkbox: it copies the tick into ScanSwitch.sdcardChecked and keeps
 * the scan button enabled while that flag is set or selectedPaths is non-empty.
 */
package com.jallaren.antivirus.filemanager;

import android.view.View;

class ScanSwitchCheckListener
    implements View.OnClickListener
{
    final ScanSwitchViewHolder holder;
    final ScanSwitchAdapter adapter;
    
    ScanSwitchCheckListener(ScanSwitchAdapter adapter,ScanSwitchViewHolder holder)
    {
        this.adapter = adapter;
        this.holder=holder;
    }

    public void onClick(View paramView)
    {
        
            // Runs after the click has toggled the box, so isChecked() returns the new state.
            if (this.holder.checkBox.isChecked())
            {
                ScanSwitch.sdcardChecked=true;
                this.adapter.scanSwitch.scanButton.setEnabled(true);
            }
            else
            {
                ScanSwitch.sdcardChecked=false;
                if ((this.adapter.scanSwitch.selectedPaths != null) && (this.adapter.scanSwitch.selectedPaths.size()>0))
                    this.adapter.scanSwitch.scanButton.setEnabled(true);
                else
                    this.adapter.scanSwitch.scanButton.setEnabled(false);
            }
    }
}
