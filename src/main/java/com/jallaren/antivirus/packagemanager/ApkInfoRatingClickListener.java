/*
 * Handles the OK button of the rating dialog. It copies the bar's rating onto the activity and
 * either submits it directly or first starts a cloud request of type 11. The reply to that request
 * is delivered to the activity's refreshHandler, and with no network only a toast is shown.
 */
package com.jallaren.antivirus.packagemanager;

import com.jallaren.antivirus.R;

import android.content.DialogInterface;
import android.widget.RatingBar;
import android.widget.Toast;

import com.jallaren.antivirus.cloud.model.CloudManager;
import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;
import com.jallaren.antivirus.settings.SystemUtil;

/** 对评分请求的处理 */
class ApkInfoRatingClickListener implements DialogInterface.OnClickListener {
	final RatingBar ratingBar;
	final ApkInfoActivity activity;
	ApkInfoRatingClickListener(ApkInfoActivity apkInfoActivity, RatingBar bar) {
		activity = apkInfoActivity;
		ratingBar = bar;
	}

	/**
	 * Requires a network connection. With a known serverId, the rating is submitted at once.
	 * Otherwise a cloud request is started on refreshHandler and the rating is marked pending.
	 */
	public void onClick(DialogInterface dialog, int which) {
		if (SystemUtil.isNetworkConnected(activity)) {
			if (activity.serverId != null && activity.serverId.length() > 0) {
				// The float rating is truncated to an int before being stored as text, so 3.5
				// stars becomes "3".
				activity.userRating = String.valueOf((int) ratingBar.getRating());
				activity.responseCode = "0";
				activity.showDialog(3);
				activity.submitRequest();
				AvLogWriter.writeLog(EventCodes.EVENT_2702, activity.packageName, activity.userRating);
			} else {
				activity.userRating = String.valueOf((int) ratingBar.getRating());
				// All of these flags are set before startRequest runs, so they are already in
				// place whenever refreshHandler gets the reply.
				activity.selectedIndex = 2;
				activity.responseCode = "0";
				activity.showDialog(3);
				activity.isLoading = true;
				ApkInfoActivity.debugFlag = true;
				activity.pending = true;
				try {
					CloudManager.getInstance(activity).startRequest(null,
							11, activity.refreshHandler);
				} catch (final Exception e) {
					// If startRequest throws, pending and isLoading are cleared and dialog 3 is
					// dismissed. userRating, selectedIndex, responseCode and the static debugFlag
					// keep the values just set.
					activity.pending = false;
					activity.isLoading = false;
					activity.dismissDialog(3);
					Toast.makeText(activity.getApplicationContext(), activity
							.getString(R.string.message_package_wrongNetwork),
							Toast.LENGTH_LONG).show();
				}
			}
		} else {
			Toast.makeText(
					activity.getApplicationContext(),
					activity
							.getString(R.string.message_package_wrongNetwork),
					Toast.LENGTH_LONG).show();
		}
	}
}
