/*
 * Opens PaymentProtectionActivity from ProtectionMainActivity when the bound view is clicked.
 * Unlike the link and URL listeners, it writes no log entry.
 */
package com.jallaren.antivirus.protection;

import android.content.Intent;
import android.view.View;

class PaymentProtectionClickListener implements View.OnClickListener {
    final ProtectionMainActivity activity;

    PaymentProtectionClickListener(ProtectionMainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.activity, PaymentProtectionActivity.class);
        this.activity.startActivity(intent);
    }
}
