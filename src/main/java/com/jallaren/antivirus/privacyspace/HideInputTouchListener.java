/*
 * Hides the soft keyboard on any touch of PrivacySpaceActivity's view; returning false leaves the
 * event to the view's own handling.
 */
package com.jallaren.antivirus.privacyspace;

import android.view.MotionEvent;
import android.view.View;

class HideInputTouchListener implements View.OnTouchListener {
    final PrivacySpaceActivity activity;

    HideInputTouchListener(PrivacySpaceActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.activity.inputHelper.hideInput();
        return false;
    }
}
