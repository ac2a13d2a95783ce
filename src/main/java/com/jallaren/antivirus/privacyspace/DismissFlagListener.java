package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

/**
 * Sets a flag on the activity once the dialog has been dismissed.
 *
 */
class DismissFlagListener implements DialogInterface.OnDismissListener {
    final DelPrivateContacts owner;

    DismissFlagListener(DelPrivateContacts owner) {
        super();
        this.owner = owner;
    }

    /**
     * Sets paused, so ProgressHandler's next message 1 dismisses progress and finishes the
     * activity.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        this.owner.paused = true;
    }
}
