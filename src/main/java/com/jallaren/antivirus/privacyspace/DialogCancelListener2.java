/*
 * On dialog cancel, asks PrivacySpaceActivity to show the conversation_clear_cancel_listener_04a0
 * popup, matching DialogDismissClickListener's button action.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

import com.jallaren.antivirus.R;

class DialogCancelListener2 implements DialogInterface.OnCancelListener {
	final PrivacySpaceActivity activity;

	DialogCancelListener2(PrivacySpaceActivity controller) {
		activity = controller;
	}

	public void onCancel(DialogInterface arg0) {
		activity.showPopup(R.string.conversation_clear_cancel_listener_04a0);
	}
}
