/*
 * Dismisses the expired dialog by finishing its host activity, whatever the value of which.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

class ExpiredDialogCloseListener implements DialogInterface.OnClickListener {
	final ExpiredDialogActivity activity;
	
	ExpiredDialogCloseListener(ExpiredDialogActivity act) {
		activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
