package com.telnerix.android.engine.ui;

import android.content.DialogInterface;

/**
 * Cancel action listener. When a dialog button is clicked, this listener
 * cancels through the UI.
 */
final class UiActionClickListener implements DialogInterface.OnClickListener {
    private ZongUI ui;

    UiActionClickListener(ZongUI ui) {
        this.ui = ui;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The clicked button is ignored; every button on the dialog cancels in the same way.
        ui.cancel();
    }
}
