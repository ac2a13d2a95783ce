package com.telnerix.android.engine.ui;

import android.content.DialogInterface;

/**
 * Cancel listener. When the dialog is cancelled, this listener cancels
 * through the UI.
 */
final class CancelListener implements DialogInterface.OnCancelListener {
    private ZongUI ui;

    CancelListener(ZongUI ui) {
        this.ui = ui;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {

        // Backing out of the dialog cancels the same way as the cancel button does.
        ui.cancel();
    }
}
