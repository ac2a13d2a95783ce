/*
 * Serves the OK button of the account protection dialog, which is only shown while
 * accountProtected is true, by calling toggleAccountProtection.
 */
package com.jallaren.antivirus.softsetting;

import android.content.DialogInterface;

/** Toggle account protection */
class ProtectPositiveListener implements DialogInterface.OnClickListener {

	ProtectPositiveListener(NetProtectButtonClickListener buttonHandler) {
		this.buttonHandler = buttonHandler;
	}

	public void onClick(DialogInterface dialog, int whichButton) {
		buttonHandler.netProtectActivity.toggleAccountProtection();
	}

	final NetProtectButtonClickListener buttonHandler;
}
