/*
 * Swallows the search key by returning true; any other key returns false and goes on to the
 * dialog's default handling.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;
import android.view.KeyEvent;

class PrivacyKeyListener implements DialogInterface.OnKeyListener {
	final BatchOperationTask host;

	PrivacyKeyListener(BatchOperationTask task) {
		host = task;
	}

	public boolean onKey(DialogInterface dialog, int keyCode,
			KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return false;
	}
}
