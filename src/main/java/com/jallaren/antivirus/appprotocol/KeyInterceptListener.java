package com.jallaren.antivirus.appprotocol;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyInterceptListener implements DialogInterface.OnKeyListener {

    final WaitingActivity activity;

    KeyInterceptListener(WaitingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
        // Consumes only the search key. All other keys pass through to the dialog's normal
        // handling.
        return arg1 == KeyEvent.KEYCODE_SEARCH;
    }

}
