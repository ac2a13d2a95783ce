package com.telnerix.android.engine.ui;

import android.content.DialogInterface;

/**
 * Retry action listener. When a dialog button is clicked, this listener asks
 * the UI to retry.
 */
final class RetryClickListener implements DialogInterface.OnClickListener {
    private ZongUI ui;

    RetryClickListener(ZongUI ui) {
        this.ui = ui;
    }

    /**
     * On Click.
     * 
     * @param dialog
     *            The dialog originating the call.
     * @param which
     *            The value indicating which button was clicked.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Which button was pressed is ignored, so any button given this listener triggers a retry.
        ui.retry();
    }
}
