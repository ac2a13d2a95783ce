/*
 * Makes the Back key on a dialog shown by the main page kill the whole app instead of just closing
 * the dialog.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.jallaren.antivirus.common.CommonUtils;

class BackKeyDismissListener implements DialogInterface.OnKeyListener {
	
	private final MainPage owner;
	
    BackKeyDismissListener(MainPage owner) {
        this.owner = owner;
    }
	
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CommonUtils.killApp(owner.activity);
            // Returning true consumes the key, so the dialog does not also handle it.
            return true;
        }
        return false;
    }
}
