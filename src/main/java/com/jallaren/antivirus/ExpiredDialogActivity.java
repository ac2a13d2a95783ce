/*
 * Shows the membership expiry dialog. The static start method first handles non-members: it brings
 * SlidePanel to the top if it is running and finishes SlidePanel's current activity. It then
 * launches this activity as a new task. onCreate builds an AlertDialog whose message and stored
 * flag depend on whether the user is still a member.
 */
package com.jallaren.antivirus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;
import com.jallaren.antivirus.common.UserInfoHelper;
import com.jallaren.antivirus.settings.AppPrefs;
import com.jallaren.antivirus.settings.DebugLog;
import com.jallaren.antivirus.ui.slidepanel.SlidePanel;

public class ExpiredDialogActivity extends Activity {

	private void showExpiredDialog() {
		AlertDialog.Builder builder = DialogHelper.createBuilder(ExpiredDialogActivity.this);
		builder.setTitle(getString(R.string.app_name));
		// Members get the will-expire message with the expiry time and set the will-expire flag;
		// non-members get the expired message and set the expired flag, so each flag records which
		// dialog was shown.
		if (UserInfoHelper.isMember(this)) {
			AppPrefs.setAlreadyShowWillExpiredDialog(this, true);
			builder.setMessage(getString(R.string.member_will_expried_hint,
					CommonUtils.getExpiredTime(this)));
		} else {
			AppPrefs.setAlreadyShowExpiredDialog(this, true);
			builder.setMessage(R.string.member_expried_hint);
		}
		builder.setPositiveButton(R.string.member_expried_action,
				new ExpiredDialogActionListener(this));

		builder.setNegativeButton(R.string.member_expried_close,
				new ExpiredDialogCloseListener(this));
		builder.setOnCancelListener(new ExpiredDialogCancelListener(this));

		builder.show();
	}

	public static void start(Context context) {
		if (!UserInfoHelper.isMember(context)) {
			if (SlidePanel.running) {
				Intent slideIntent = new Intent(context, SlidePanel.class);
				// NEW_TASK is required because start may be called with a receiver context, as
				// BootReceiver does; CLEAR_TOP removes activities above SlidePanel.
				slideIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				slideIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(slideIntent);
			}
			if (SlidePanel.currentActivity != null) {
				SlidePanel.currentActivity.finish();
			}
		}
		DebugLog.logDebug("AVService", "ExpiredDialogActivity start");
		// This activity is started for members too; only the SlidePanel cleanup depends on
		// membership.
		Intent it = new Intent(context, ExpiredDialogActivity.class);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		DebugLog.logDebug("AVService", "ExpiredDialogActivity onCreate");
		showExpiredDialog();
	}
}
