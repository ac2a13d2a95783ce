package com.telnerix.android.engine.ui;

import android.view.View;

/**
 * Refresh button listener.
 */
final class RefreshClickListener implements View.OnClickListener {

    private ZongUI ui;

    RefreshClickListener(ZongUI ui) {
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

        // Refresh behaviour is entirely up to the UI; the view is ignored.
        ui.refresh();
    }

}
