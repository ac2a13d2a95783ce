/*
 * Handles a click on the web blocking control. While webBlockEnabled is true it shows a
 * confirmation dialog before switching blocking off; otherwise it calls toggleWebBlock directly.
 * The dialog's OK, Cancel and cancel actions go to listeners built from this instance, so they can
 * reach the activity through its field.
 */
package com.jallaren.antivirus.softsetting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.DialogHelper;

/** Asks for confirmation before turning web blocking off */
class NetProtectClickListener implements View.OnClickListener {
	NetProtectClickListener(NetProtectActivity activity) {
		this.netProtectActivity = activity;
	}

	public void onClick(View view) {
		// Only the off direction needs confirmation; enabling happens at once.
		if (netProtectActivity.webBlockEnabled) {

			AlertDialog.Builder builder = DialogHelper.createBuilder(netProtectActivity);
			builder.setTitle(R.string.menu_setting);
			builder.setMessage(R.string.shut_down_web_info);
			builder.setPositiveButton(R.string.label_ok,
					new NetProtectDialogConfirmListener(NetProtectClickListener.this));
			builder.setNegativeButton(R.string.label_cancel,
					new NetProtectDialogDismissListener(NetProtectClickListener.this));
			builder
					.setOnCancelListener(new NetProtectDialogCancelListener(
							NetProtectClickListener.this));
			Dialog dialog = builder.create();

			dialog.show();
		} else
			netProtectActivity.toggleWebBlock();
	}

	final NetProtectActivity netProtectActivity;
}
