/*
 * Shows the privacy toggle hint popup when the list has items, the screen is resumed, the privacy
 * space is closed and started is set.
 */
package com.jallaren.antivirus.privacyspace;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.PrivacyKey;

class ShowPopupRunnable implements Runnable {
    final PrivacySpaceActivity activity;

    ShowPopupRunnable(PrivacySpaceActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (this.activity.items.size() > 0 && this.activity.isResumed && !this.activity.settings.getBoolean(PrivacyKey.isPrivacyOpen) && this.activity.started) {
            // Clearing started makes the popup show only once until other code sets the flag
            // again. With a toggle 60 high at left 20, showOption gets 60, -20 and -40.
            this.activity.started = false;
            int height = this.activity.privacyToggle.getHeight();
            int horizontalOffset = -this.activity.privacyToggle.getLeft();
            int height2 = this.activity.privacyToggle.getHeight() - 100;
            this.activity.popupHolder = KeyPadAdapter.showOption(this.activity, height, this.activity.privacyToggle, horizontalOffset, height2, 0, R.string.show_popup_runnable_0458, this.activity.popupItemListener);
        }
    }
}
