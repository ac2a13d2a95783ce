/*
 * Handles a click on the account protection control. When accountProtected is true it asks for
 * confirmation in a dialog; otherwise it toggles protection at once. The dialog's OK, Cancel and
 * cancel actions go to ProtectPositiveListener, ProtectNegativeListener and ProtectCancelListener,
 * which reach the activity through this listener's field.
 */
package com.jallaren.antivirus.softsetting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;

/** Handles events on the protection control buttons */
class NetProtectButtonClickListener implements View.OnClickListener {

	NetProtectButtonClickListener(NetProtectActivity activity) {
		this.netProtectActivity = activity;
	}

	public void onClick(View view) {

		// Only switching protection off is guarded; OK toggles it, while Cancel or back only
		// refreshes the checkboxes.
		if (netProtectActivity.accountProtected) {

			AlertDialog.Builder builder = DialogHelper.createBuilder(netProtectActivity);
			builder.setTitle(R.string.menu_setting);
			builder.setMessage(R.string.alertmsg_shut_down_account_protection);
			builder.setPositiveButton(R.string.ok,
					new ProtectPositiveListener(NetProtectButtonClickListener.this));
			builder.setNegativeButton(R.string.label_cancel,
					new ProtectNegativeListener(NetProtectButtonClickListener.this));
			builder
					.setOnCancelListener(new ProtectCancelListener(
							NetProtectButtonClickListener.this));
			Dialog dialog = builder.create();

			dialog.show();
		} else {
			netProtectActivity.toggleAccountProtection();
		}
	}

	final NetProtectActivity netProtectActivity;
}
