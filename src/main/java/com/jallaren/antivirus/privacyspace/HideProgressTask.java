/*
 * Runnable that hides the contact screen's letter overlay with INVISIBLE, which keeps the
 * overlay's layout space, when run.
 */
package com.jallaren.antivirus.privacyspace;

import android.view.View;

class HideProgressTask implements
        Runnable {
    final ImportPrivateContact contact ;
    HideProgressTask(ImportPrivateContact contact) {
        this.contact = contact ;
    }
    @Override
    public void run() {
        contact.letterOverlay.setVisibility(View.INVISIBLE);
    }
}
