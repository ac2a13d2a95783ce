/*
 * Dialog listener bound to a CurrentNetApp that takes no action on click. The dialog's own
 * handling is the only effect.
 */
package com.jallaren.antivirus.widget;

import android.content.DialogInterface;

/**
 * Listener to capture "cancel" clicking
 */
class IgnoreClickListener implements DialogInterface.OnClickListener {
	final CurrentNetApp activity;

	IgnoreClickListener(CurrentNetApp activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int which) {
		//do nothing
	}
}
