/*
 * Gives the main page's six tab entries a pressed look: on touch down the matching icon switches
 * to its down image, and on up, cancel or outside it switches back to its up image. Entries are
 * matched by reference against the touched view, and a view that matches none is left alone.
 */
package com.jallaren.antivirus;

import android.view.MotionEvent;
import android.view.View;

/**
 * Swaps the pressed and released icons of the page entries on touch.
 */
class TabTouchImageListener implements View.OnTouchListener {
	
	private final MainPage owner;

	TabTouchImageListener(MainPage owner) {
	    this.owner = owner;
	}

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            // Each entry view is paired with its own icon view, so the image changes on that icon
            // rather than on the touched entry itself.
            if (owner.softwareUpdateEntry == v) {
                owner.softwareUpdateIcon.setImageResource(R.drawable.software_update_down);
            } else if (owner.helpEntry == v) {
                owner.helpIcon.setImageResource(R.drawable.help_down);
            } else if (owner.logEntry == v) {
                owner.logIcon.setImageResource(R.drawable.log_down);
            } else if (owner.settingsEntry == v) {
                owner.settingsIcon.setImageResource(R.drawable.settings_down);
            } else if (owner.trafficEntry == v) {
                owner.trafficIcon.setImageResource(R.drawable.traffic_down);
            } else if (owner.securityEntry == v) {
                owner.securityIcon.setImageResource(R.drawable.security_down);
            }
            break;
            // Cancel and outside restore the up image as well, so the icon does not stay pressed
            // when a gesture ends without a normal release.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_UP:
            if (owner.softwareUpdateEntry == v) {
                owner.softwareUpdateIcon.setImageResource(R.drawable.software_update_up);
            } else if (owner.helpEntry == v) {
                owner.helpIcon.setImageResource(R.drawable.help_up);
            } else if (owner.logEntry == v) {
                owner.logIcon.setImageResource(R.drawable.log_up);
            } else if (owner.settingsEntry == v) {
                owner.settingsIcon.setImageResource(R.drawable.settings_up);
            } else if (owner.trafficEntry == v) {
                owner.trafficIcon.setImageResource(R.drawable.traffic_up);
            } else if (owner.securityEntry == v) {
                owner.securityIcon.setImageResource(R.drawable.security_up);
            }
            break;
            default:
        }
        // Returning false leaves the event unconsumed, so the entry's own click handling still
        // runs.
        return false;
    }
};
