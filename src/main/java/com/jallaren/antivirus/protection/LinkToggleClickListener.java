/*
 * Handles the web-block switch of LinkProtectionActivity. When blocking is on, it asks for
 * confirmation in a dialog whose Yes and No listeners receive this listener. When it is off, it
 * calls toggleWebBlock right away.
 */
package com.jallaren.antivirus.protection;

import android.app.AlertDialog;
import android.view.View;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;

class LinkToggleClickListener implements View.OnClickListener {
	final LinkProtectionActivity activity;
    LinkToggleClickListener(LinkProtectionActivity activity) {
    	this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		if (activity.webBlockOn) {
			AlertDialog.Builder ad = DialogHelper.createBuilder(activity);
			ad.setTitle(R.string.quick);
			ad.setMessage(R.string.str_webblock_dialog_msg);
			ad.setPositiveButton(R.string.Yes,
					new ResultDialogConfirmListener(this));
			ad.setNegativeButton(R.string.No,
					new ResultDialogDismissListener(this));
			ad.create().show();
		} else {
			activity.toggleWebBlock();
		}
	}
}
