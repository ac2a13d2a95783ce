/*
 * Opens PaymentSkillsActivity from the payment protection activity when the view is clicked.
 */
package com.jallaren.antivirus.protection;

import android.content.Intent;
import android.view.View;

class PaymentSkillsClickListener implements View.OnClickListener {
	final PaymentProtectionActivity activity;
    PaymentSkillsClickListener(PaymentProtectionActivity activity) {
    	this.activity = activity;
	}
    @Override
    public void onClick(View v) {
		Intent ite = new Intent(activity, PaymentSkillsActivity.class);
		activity.startActivity(ite);
	}
}
