/*
 * Sets the import activity's stopped flag whenever the dialog is dismissed, whether by a button,
 * by cancel or from code.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

class DismissFlagListener3 implements DialogInterface.OnDismissListener {
	final ImportContactsTask2 host;

	DismissFlagListener3(ImportContactsTask2 task) {
		host = task;
	}

	public void onDismiss(DialogInterface dialog) {
		host.activity.stopped = true;
	}
}
