/*
 * Kills the whole app when the dialog button it is attached to is pressed, whichever button index
 * is passed.
 */
package com.jallaren.antivirus;

import android.content.DialogInterface;

import com.jallaren.antivirus.common.CommonUtils;

class DialogConfirmClickListener implements DialogInterface.OnClickListener {

    private final MainPage owner;

    DialogConfirmClickListener(MainPage owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CommonUtils.killApp(owner.activity);
    }
}
