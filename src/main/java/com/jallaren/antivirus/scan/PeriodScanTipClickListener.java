/*
 * Handles a button on the periodic scan tip dialog. It opens ScanResult with "from" set to 1 (the
 * security report uses 2), then finishes the tip activity so it is not left behind the result
 * screen.
 */
package com.jallaren.antivirus.scan;

import android.content.DialogInterface;
import android.content.Intent;

class PeriodScanTipClickListener implements DialogInterface.OnClickListener {
    final PeriodScanVirusTip tip;

    PeriodScanTipClickListener(PeriodScanVirusTip t) {
        tip = t;
    }

    public void onClick(DialogInterface dialog, int whichButton) {
        Intent scanResultIntent = new Intent(tip, ScanResult.class);
        scanResultIntent.putExtra("from", 1);
        tip.startActivity(scanResultIntent);
        tip.finish();
    }

}
