/*
 * Gesture listener for the guide screen that runs the debug-file check on a rightward fling.
 * Flings with more than 250 vertical pixels of drift are ignored. Otherwise a move over 120 pixels
 * to the right at over 200 pixels per second qualifies, e.g. dx 150 at 300. It always returns
 * false and discards any exception.
 */
package com.jallaren.antivirus.contact;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ContactGuideFlingListener extends GestureDetector.SimpleOnGestureListener {
    
    final ContactGuide guide;

    ContactGuideFlingListener(ContactGuide guide) {
        this.guide = guide;
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        try {
            float deltaY = Math.abs(e1.getY() - e2.getY());
            if (deltaY > 250) {
                return false;
            }
            float deltaX = e2.getX() - e1.getX();
            if (deltaX > 120 && Math.abs(velocityX) > 200) {
                ContactBackupUtils.checkDebugFile(guide);
            }
        } catch (Exception my) {}
        return false;
    }

}
