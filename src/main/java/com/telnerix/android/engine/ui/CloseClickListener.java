package com.telnerix.android.engine.ui;

import android.view.View;

/**
 * Close button listener. Cancels through the UI.
 */
final class CloseClickListener implements View.OnClickListener {

    private ZongUI ui;

    CloseClickListener(ZongUI ui) {
        this.ui = ui;

    }

    /**
     * On Click.
     * 
     * @param view
     *            The view clicked.
     */
    @Override
    public final void onClick(final View view) {
        // Closing is treated as a cancel, the same path the dialog cancel listeners use.
        ui.cancel();
    }

}
