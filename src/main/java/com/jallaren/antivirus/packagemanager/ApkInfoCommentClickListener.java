/*
 * Handles the OK button of the comment dialog. It copies the typed text onto the activity and
 * rejects an empty comment with a toast. Otherwise it shows progress dialog 3, submits the request
 * and logs the event.
 */
package com.jallaren.antivirus.packagemanager;

import com.jallaren.antivirus.R;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.jallaren.antivirus.log.EventCodes;
import com.jallaren.antivirus.settings.AvLogWriter;

/** 评论编辑框OK按钮的监听 */
class ApkInfoCommentClickListener implements DialogInterface.OnClickListener {
	final EditText editText;
	final ApkInfoActivity activity;

	ApkInfoCommentClickListener(ApkInfoActivity apkInfoActivity, EditText text) {
		activity = apkInfoActivity;
		editText = text;
	}

	public void onClick(DialogInterface dialog, int id) {
		activity.pendingComment = editText.getText().toString();
		// Only the exact empty string is rejected, so text made of spaces alone still goes on to
		// be submitted.
		if ((activity.pendingComment).equals("")) {
			Toast.makeText(activity.getApplicationContext(),
					R.string.message_package_commentNil, Toast.LENGTH_SHORT).show();
			return;
		}
		// The rating listener sets "0" here, so responseCode is the value that tells a comment
		// submission from a rating submission on the activity.
		activity.responseCode = "1";
		activity.showDialog(3);
		activity.submitRequest();
		AvLogWriter.writeLog(EventCodes.EVENT_2704);
	}
}
