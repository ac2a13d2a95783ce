/*
 * Click handler that finishes the owning DelPrivateContacts activity, whichever view was clicked;
 * it keeps only the owner reference.
 */
package com.jallaren.antivirus.privacyspace;

import android.view.View;

/**
 * Handles the click on the close button
 */
class CloseClickListener implements View.OnClickListener {
    final DelPrivateContacts owner;

    CloseClickListener(DelPrivateContacts owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        this.owner.finish();
    }
}
