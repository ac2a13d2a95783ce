/*
 * Empty dialog click handler; pressing its button only lets the dialog dismiss itself as usual.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class NoOpNoticeListener implements DialogInterface.OnClickListener {
	final PackageInstalledActivity activity;

	NoOpNoticeListener(PackageInstalledActivity instance) {
		activity = instance;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
