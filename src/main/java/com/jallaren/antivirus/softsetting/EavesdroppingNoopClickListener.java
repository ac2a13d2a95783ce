/*
 * Dialog button handler with an empty body. The button closes the dialog without changing any
 * setting or writing a log.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

class EavesdroppingNoopClickListener implements DialogInterface.OnClickListener {
	final EavesdroppingPhondProtection protection;
	
    EavesdroppingNoopClickListener(EavesdroppingPhondProtection protection) {
		super();
		this.protection = protection;
	}

	public void onClick(DialogInterface dialog, int which) {

    }
}
