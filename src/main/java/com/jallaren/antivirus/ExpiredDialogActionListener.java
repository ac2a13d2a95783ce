/*
 * Handles the expired dialog's action button. Members are sent to MemberActivity and everyone else
 * to GuideActivation.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;
import android.content.Intent;

import com.jallaren.antivirus.common.UserInfoHelper;

class ExpiredDialogActionListener implements DialogInterface.OnClickListener {
	final ExpiredDialogActivity activity;
	
	ExpiredDialogActionListener(ExpiredDialogActivity act) {
		activity = act;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (UserInfoHelper.isMember(activity)) {
		     Intent mainIntent = new Intent(activity, MemberActivity.class);
		     activity.startActivity(mainIntent);
		} else {
			// Activation
		     Intent mainIntent = new Intent(activity, GuideActivation.class);
		     activity.startActivity(mainIntent);
		}
		
		// Runs on both branches, so the dialog activity closes as the next screen opens.
		activity.finish();
	}
}
