/*
 * Drives list loading on the activity's thread. Message 1 shows the loading dialog and starts an
 * installed-apps load if no task is referenced. Message 0 ends loading and shows a load-error
 * dialog. Any other message code is ignored.
 */
package com.jallaren.antivirus.packagemanager;

import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;

class ProgressHandler extends Handler {

	final PackageInstalledActivity activity;

	ProgressHandler(PackageInstalledActivity instance) {
		activity = instance;
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 1: {
			activity.loadingDialog.setMessage(activity
					.getString(R.string.apk_list_layout_dialog_title));
			activity.loadingDialog.show();
			if (activity.loadTask == null) {
				activity.loadTask = new InstalledAppsLoadTask(activity);
				activity.loadTask.execute();
			}
			break;
		}
		case 0: {
			activity.paused = false;
			activity.loadingDialog.dismiss();
			// The alert is built once, then only retitled and given a new message, so repeated
			// errors reuse one dialog instead of stacking new ones.
			if (activity.alertDialog == null) {
				activity.alertDialog = DialogHelper.createOkDialog(activity,
						R.string.apk_list_layout_load_error,
						R.string.dialog_defalut_title);
				if (activity.alertDialog != null) {
					activity.alertDialog.show();
				}

			} else {
				activity.alertDialog.setTitle(R.string.dialog_defalut_title);
				activity.alertDialog
						.setMessage(activity.getString(R.string.apk_list_layout_load_error));
				activity.alertDialog.show();
			}
			break;
		}
		}
	}

}
