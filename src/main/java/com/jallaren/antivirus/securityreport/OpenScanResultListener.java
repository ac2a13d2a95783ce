/*
 * Opens ScanResult from the security report panel with "from" set to 2, which distinguishes it
 * from the periodic scan tip's value of 1.
 */
package com.jallaren.antivirus.securityreport;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.scan.ScanResult;

class OpenScanResultListener implements View.OnClickListener {
	 final SecurityReportPanel owner;
	
	 OpenScanResultListener(SecurityReportPanel o) {
		owner = o;
	}

    public void onClick(View v) {
        Intent tmpIntent = new Intent(owner.activity, ScanResult.class);
        tmpIntent.putExtra("from", 2);
        owner.activity.startActivity(tmpIntent);
    }

}
