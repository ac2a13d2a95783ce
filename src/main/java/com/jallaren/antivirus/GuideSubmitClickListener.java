/*
 * Passes a tap on the submit button to the activation screen's submitActivation method.
 */
package com.jallaren.antivirus;

import android.view.View;

class GuideSubmitClickListener implements View.OnClickListener {

    private final GuideActivation activity;

    GuideSubmitClickListener(GuideActivation guideActivation) {
        this.activity = guideActivation;
    }

    @Override
    public void onClick(View v) {
        activity.submitActivation();
    }
}
