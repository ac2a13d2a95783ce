/*
 * Handles the payment protection switch. When protectionEnabled is true, it shows a confirmation
 * dialog with the nopayment message and the ProtectionDialog listeners. When false, it calls
 * toggleProtection directly.
 */
package com.jallaren.antivirus.protection;

import android.app.AlertDialog;
import android.view.View;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;

class PaymentToggleClickListener implements View.OnClickListener {
	final PaymentProtectionActivity activity;
    PaymentToggleClickListener(PaymentProtectionActivity activity) {
    	this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		if (activity.protectionEnabled) {
			AlertDialog.Builder ad = DialogHelper.createBuilder(activity);
			ad.setTitle(R.string.quick);
			ad.setMessage(R.string.nopayment);
			ad.setPositiveButton(R.string.Yes,
					new ProtectionDialogConfirmListener(this));
			ad.setNegativeButton(R.string.No,
					new ProtectionDialogDismissListener(this));
			ad.create().show();
		} else {
			activity.toggleProtection();
		}
	}
}
