package com.telnerix.android.engine.ui;

import android.content.DialogInterface;

/**
 * Dismiss action listener. Closes the dialog it was clicked on.
 */
final class DismissClickListener implements DialogInterface.OnClickListener {

    /**
     * On Click. Simply dismissing an error.
     * 
     * @param dialog
     *            The originating dialog.
     * @param which
     *            The component clicked.
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {

        // No other state changes, so this only suits dialogs whose dismissal needs no follow-up
        // action.
        dialog.dismiss();
    }

}
