/*
 * Key listener for a dialog. Returning true for KEYCODE_SEARCH stops further dispatch of that key,
 * and returning false for every other key leaves them, back included, to the dialog's default
 * handling.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consumes the search key
 * 
 * 
 */
class MenuKeyBlocker implements DialogInterface.OnKeyListener {
	final PackageInstalledActivity activity;

	MenuKeyBlocker(PackageInstalledActivity instance) {
		activity = instance;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return false;
	}

}
