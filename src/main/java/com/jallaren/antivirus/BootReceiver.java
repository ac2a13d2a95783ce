/*
 * On the broadcast it starts the defender through NetStateReceiver, then opens
 * ExpiredDialogActivity when a user id is stored but the user is no longer a member.
 */
package com.jallaren.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallaren.antivirus.common.UserInfoHelper;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NetStateReceiver.startDefender(context, intent);
		if (UserInfoHelper.hasUid(context)) {
			if (!UserInfoHelper.isMember(context)) {
				ExpiredDialogActivity.start(context);
			}
		}
	}

}
