package com.jallaren.antivirus;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jallaren.antivirus.common.AppConfig;
import com.jallaren.antivirus.common.CommonUtils;

/**
 * Upgrade button of the main page's membership dialog: opens the VIP payment page, falling back to
 * AppConfig.payUrl when no URL is stored, like the member page's upgrade link.
 */
class UpgradeDialogListener implements DialogInterface.OnClickListener {

	private final MainPage owner;

	UpgradeDialogListener(MainPage owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String url = CommonUtils.getVipPaymentUrl(owner.activity);
		if (TextUtils.isEmpty(url)) {
			url = AppConfig.payUrl;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
		owner.activity.startActivity(intent);
	}
}
