/*
 * Shows the first-contact tip beside the first visible row of privateList. It needs items, a
 * resumed screen, started, and isFirstAddContacts still true, which is also the value when the key
 * is unset.
 */
package com.jallaren.antivirus.privacyspace;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.PrivacyKey;

class ShowTipRunnable implements Runnable {
    final PrivacySpaceActivity activity;
    final int offset;

    ShowTipRunnable(PrivacySpaceActivity activity, int offset) {
        this.activity = activity;
        this.offset = offset;
    }

    public void run() {
        if (this.activity.items.size() > 0 && this.activity.settings.getBoolean(PrivacyKey.isFirstAddContacts, Boolean.valueOf(true)) && this.activity.isResumed && this.activity.started) {
            // Both started and isFirstAddContacts are cleared, so the tip does not come back. The
            // list needs a laid-out first child, or getChildAt(0) is null. A row 80 high with its
            // right edge at 400 and offset 10 gives 80, -400, 80 and -10.
            this.activity.started = false;
            this.activity.popupHolder = KeyPadAdapter.showOption(this.activity, this.activity.privateList.getChildAt(0).getHeight(), this.activity.privateList.getChildAt(0), -this.activity.privateList.getChildAt(0).getRight(), this.activity.privateList.getChildAt(0).getHeight(), -this.offset, R.string.show_tip_runnable_04a2, new FirstContactTipClickListener(this));
            this.activity.settings.setBoolean(PrivacyKey.isFirstAddContacts, Boolean.valueOf(false));
        }
    }
}
