/*
 * Handles a click on the financial protection control. While financialProtected is true it asks
 * for confirmation; otherwise it toggles protection at once. PromptPositiveListener takes OK,
 * PromptNegativeListener takes Cancel and PromptCancelListener takes back or an outside touch;
 * each reaches the activity through this listener's netProtectActivity field.
 */
package com.jallaren.antivirus.softsetting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;

class NetProtectPromptClickListener implements View.OnClickListener {
	NetProtectPromptClickListener(NetProtectActivity activity) {
		this.netProtectActivity = activity;
	}

	public void onClick(View view) {

		// Confirming toggles protection; declining or cancelling only refreshes the checkboxes.
		if (netProtectActivity.financialProtected) {

			AlertDialog.Builder builder = DialogHelper.createBuilder(netProtectActivity);
			builder.setTitle(R.string.menu_setting);
			builder.setMessage(R.string.alertmsg_shut_down_financial_protection);
			builder.setPositiveButton(R.string.label_ok,
					new PromptPositiveListener(NetProtectPromptClickListener.this));
			builder.setNegativeButton(R.string.label_cancel,
					new PromptNegativeListener(NetProtectPromptClickListener.this));
			builder
					.setOnCancelListener(new PromptCancelListener(
							NetProtectPromptClickListener.this));
			Dialog dialog = builder.create();

			dialog.show();
		} else {
			netProtectActivity.toggleFinancialProtection();
		}
	}

	final NetProtectActivity netProtectActivity;
}
