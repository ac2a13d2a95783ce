/*
 * Resets the owner's timer layout on every touch event and returns false, so the touched view
 * still handles the event normally.
 */
package com.jallaren.antivirus.privacyspace;

import android.view.MotionEvent;
import android.view.View;

/**
 * Listener to reset the timer on touch.
 *
 */
class TouchResetListener implements View.OnTouchListener {
    final DelPrivateContacts owner;

    TouchResetListener(DelPrivateContacts owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.owner.timerLayout.resetOnResume();
        return false;
    }
}
