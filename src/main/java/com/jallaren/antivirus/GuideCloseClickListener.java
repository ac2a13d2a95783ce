/*
 * Closes the activation guide by passing the tap to its closeActivity method.
 */
package com.jallaren.antivirus;

import android.view.View;

class GuideCloseClickListener implements View.OnClickListener {

    private final GuideActivation activity;

    GuideCloseClickListener(GuideActivation activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.closeActivity();
    }
}
