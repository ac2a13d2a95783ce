/*
 * No-op button handler used by ConfirmDeleteClickListener; clicking it lets the dialog close and
 * changes nothing else.
 */
package com.jallaren.antivirus.packagemanager;

import android.content.DialogInterface;

class EmptyClickListener implements DialogInterface.OnClickListener {

    final ConfirmDeleteClickListener parent;

    EmptyClickListener(ConfirmDeleteClickListener parent) {

        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
