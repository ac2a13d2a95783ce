package com.telnerix.android.engine.ui;

import android.view.View;

/**
 * Back button listener.
 */
final class BackClickListener implements View.OnClickListener {

    private ZongUI ui;

    BackClickListener(ZongUI ui) {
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
        // All back-navigation logic lives in the UI; this listener only forwards the click.
        ui.goBack();
    }

}
