/*
 * Dismisses whichever dialog was clicked: the onClick parameter named dialog shadows the field, so
 * the call acts on the parameter.
 */
package com.jallaren.antivirus.scan;

import android.content.DialogInterface;

/**
 * 对话框 隐藏监听
 */
class DialogDismissListener implements DialogInterface.OnClickListener {

    final RealTimeProtectToggleClickListener dialog;

    DialogDismissListener(RealTimeProtectToggleClickListener clickListener) {
        this.dialog = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
