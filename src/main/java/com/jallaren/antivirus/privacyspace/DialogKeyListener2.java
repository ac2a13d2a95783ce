/*
 * Dialog key listener that consumes the search key by returning true, so the dialog does not act
 * on it, and lets every other key through by returning false.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener2 implements
        DialogInterface.OnKeyListener {
    final ImportContactsTask dialog ;
    DialogKeyListener2(ImportContactsTask dialog) {
        this.dialog = dialog ;
    }
    @Override
    public boolean onKey(DialogInterface dialog,
            int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_SEARCH;
    }
}
