/*
 * Handles the scan button. It starts ScanActivity with extra "type" set to 3 when sdcardChecked is
 * true or selectedPaths is non-empty, and then closes the option screen in every case, so a click
 * with nothing chosen just closes it.
 */
package com.jallaren.antivirus.filemanager;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.scan.ScanActivity;

class ScanSwitchClickListener
    implements View.OnClickListener
{
	final ScanSwitch scanSwitch;
    ScanSwitchClickListener(ScanSwitch paramScanSwitch)
    {
        this.scanSwitch=paramScanSwitch;
    }

    public void onClick(View paramView)
    {
        if ((ScanSwitch.sdcardChecked==true) || ((this.scanSwitch.selectedPaths != null) && (this.scanSwitch.selectedPaths.size()>0)))
        {
            Intent localIntent=new Intent(this.scanSwitch, ScanActivity.class);
            localIntent.putExtra("type", 3);
            this.scanSwitch.startActivity(localIntent);
        }
        this.scanSwitch.finish();
    }
}
