/*
 * Opens BuyUrlProtectionActivity from ProtectionMainActivity when the bound view is clicked, and
 * writes an event code to the app log.
 */
package com.jallaren.antivirus.protection;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

class BuyUrlProtectionClickListener implements View.OnClickListener {
    final ProtectionMainActivity activity;

    BuyUrlProtectionClickListener(ProtectionMainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.activity, BuyUrlProtectionActivity.class);
        this.activity.startActivity(intent);
        // The log entry is written on every click, right after the launch is requested.
        AvLogWriter.writeLog(EventCodes.BUY_URL_PROTECTION_OPENED);
    }
}
