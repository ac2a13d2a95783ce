/*
 * Stops the shared cloud request when the dialog this listener is attached to is cancelled,
 * reaching CloudManager through the owning activity.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

import com.jallaren.antivirus.cloud.model.CloudManager;

/** 取消时停止云请求 */
class ApkInfoDialogCancelListener implements DialogInterface.OnCancelListener {
	final ApkInfoActivity activity;
	ApkInfoDialogCancelListener(ApkInfoActivity apkInfoActivity) {
		activity = apkInfoActivity;
	}

	public void onCancel(DialogInterface dialog) {
		CloudManager.getInstance(activity).stop();
	}
}
