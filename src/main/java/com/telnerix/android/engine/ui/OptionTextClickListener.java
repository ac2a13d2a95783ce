package com.telnerix.android.engine.ui;

import android.view.View;
import android.widget.TextView;

/**
 * Option text listener. Checks the radio button matching the clicked text and
 * stores its index as the selection.
 */
final class OptionTextClickListener implements View.OnClickListener {

    private ZongUI ui;

    OptionTextClickListener(ZongUI ui) {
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
        // Index i pairs each option text with the radio button at the same position, so
        // radioButtons must be at least as long as optionTexts.
        for (TextView x : ui.optionTexts) {
            if (x != view) {
                ui.radioButtons[i].setChecked(false);
            } else {
                ui.radioButtons[i].setChecked(true);

                // If the clicked view matches no option text, all buttons end up unchecked and the
                // stored selection is left unchanged.
                ui.getPurchaseState().setSelectedIndex(Integer.valueOf(i));

            }
            i++;
        }

    }

}
