/*
 * Handles cloud request results for ApkInfoActivity and updates that activity's dialogs, fields
 * and views from them. Message 1201 loads details, then either submits a pending request or closes
 * the dialogs, and finally opens the dialog or comments screen chosen by selectedIndex. Message
 * 1202 saves the user's rating, queries the package again and broadcasts the new remark. Messages
 * 1003 and 1006 report failures. The fields selectedIndex, isLoading, busy and pending are shared
 * with the click listeners that set them before a request is sent.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.cloud.model.CloudScanResult;

class ApkInfoHandler extends Handler {
	final ApkInfoActivity activity;

	ApkInfoHandler(ApkInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		// 1003 is a plain failure: all dialogs close and the error toast for code 1003 is shown.
		case 1003:
			activity.dismissDialogs();
			activity.showErrorToast(1003);
			break;

		// If the submit or the query throws, an error toast is shown and the UI steps below are
		// skipped.
		case 1202: {
			CloudScanResult result0 = null;
			try {
				activity.cloudClient.saveRecord(activity.packageName,
						activity.serverId, "0", activity.userRating);
				result0 = activity.cloudClient.scanFileDetailed(
						activity.packageName, null,
						null, null, true);
			} catch (Exception ex) {
				activity.dismissDialogs();
				activity.showErrorToast(1003);
				activity.rateButton.setEnabled(true);
				break;
			}
			activity.dismissDialogs();
			activity.showRatingToast(1202);
			activity.applyDetail(result0);
			// The static ratedByUser flag is set only after the save, the query and applyDetail
			// have all completed.
			ApkInfoActivity.ratedByUser = true;
			activity.rateButton.setTextColor(activity.getResources().getColor(R.color.view_txt_nonchange));
	    	activity.rateButton.setEnabled(true);
	    	Intent intent = PackageInstalledActivity.buildUpdateInfoIntent(activity, activity.packageName);
	    	// result0 is the value returned by scanFileDetailed, because this line is reached only
	    	// when neither call above threw.
	    	intent.putExtra("rating", result0.getRemark());
	    	activity.sendBroadcast(intent);
			break;
		}

		// 1201: details are loaded before any dialog or screen opens, so they see the loaded data.
		case 1201:
			activity.loadDetails();
			// pending is cleared after submitRequest is called, and the dialogs are left open in
			// this branch while the submitted request runs.
			if (activity.pending) {
				activity.submitRequest();
				activity.pending = false;
			} else {
				activity.dismissDialogs();
			}
			// selectedIndex 1, set by the rating click, opens dialog 1 and 5 opens the comments
			// screen; any other value opens nothing further.
			if (activity.selectedIndex == 1) {
				activity.showDialog(1);
			} else if (activity.selectedIndex == 5) {
				activity.openComments();
			}
			break;

		// 1006: the cloud is not available, so any pending submit is dropped and a long toast is
		// shown.
		case 1006:
			activity.dismissDialogs();
			activity.pending = false;
			// Dialog 3 is closed only when it was opened for a load (index 1 or 2) or when busy is
			// set.
			if ((activity.selectedIndex == 2 && activity.isLoading)
					|| activity.busy) {
				activity.dismissSafely(3);
				activity.busy = false;
			} else if ((activity.selectedIndex == 1 && activity.isLoading)) {
				activity.dismissSafely(3);
			}
			// isLoading is cleared whichever branch ran above, so the next click starts from a
			// non-loading state.
			activity.isLoading = false;
			Toast.makeText(activity.getApplicationContext(),
					activity.getString(R.string.view_toast_cloud_not_available), Toast.LENGTH_LONG)
					.show();
			break;

		default:
			break;
		}
		// Every message, handled or not, is also passed on to the base Handler, including the 1202
		// failure path whose break leaves the switch.
		super.handleMessage(message);
	}
}
