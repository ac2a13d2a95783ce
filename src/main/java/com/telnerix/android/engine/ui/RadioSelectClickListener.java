package com.telnerix.android.engine.ui;

import android.view.View;
import android.widget.RadioButton;

/**
 * Radio button listener. Unchecks the other buttons and stores the index of
 * the clicked one as the selection.
 */
final class RadioSelectClickListener implements View.OnClickListener {

    private ZongUI ui;

    RadioSelectClickListener(ZongUI ui) {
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
        int i = 0;
        // The clicked button is left as it is because its own click has already checked it; only
        // the other buttons are cleared.
        for (RadioButton x : ui.radioButtons) {
            if (x != view) {
                x.setChecked(false);
            } else {
                // The stored index is the clicked button's position in radioButtons.
                ui.getPurchaseState().setSelectedIndex(Integer.valueOf(i));

            }
            i++;
        }

    }

}
