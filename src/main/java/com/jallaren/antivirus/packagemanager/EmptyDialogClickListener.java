/*
 * A dialog click listener with an empty onClick that stores its ItemClickListener owner but never
 * reads it.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class EmptyDialogClickListener implements
		android.content.DialogInterface.OnClickListener {
	final ItemClickListener owner;

	@Override
	public final void onClick(
			final DialogInterface dialog,
			final int which) {

	}

	EmptyDialogClickListener(
			final ItemClickListener owner) {
		this.owner = owner;
	}
}
