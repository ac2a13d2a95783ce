package com.jallaren.antivirus.ui;

import android.content.DialogInterface;

class HintDismissListener implements DialogInterface.OnCancelListener {
	final TrafficAdjustBackgroundHintActivity activity;

	HintDismissListener(TrafficAdjustBackgroundHintActivity activity) {
		this.activity = activity;
	}

	public void onCancel(DialogInterface dialog) {
		activity.finish();
	}
}
