/*
 * Swallows the search key by returning true; every other key returns false and is left to the
 * dialog's own handling.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener {
	final ImportContactsTask2 host;

	DialogKeyListener(ImportContactsTask2 task) {
		host = task;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return false;
	}
}
