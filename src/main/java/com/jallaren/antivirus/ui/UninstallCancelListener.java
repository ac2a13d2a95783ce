package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

class UninstallCancelListener implements DialogInterface.OnClickListener {
	final RankDailyActivity activity;

	UninstallCancelListener(RankDailyActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
