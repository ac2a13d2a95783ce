/*
 * Finishes the owning NewPrivateContact activity for any button. The second onClick argument is
 * the clicked button's value, and it is ignored.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

/**
 * Dialog button listener that finishes the activity.
 *
 */
class FinishDialogClickListener implements DialogInterface.OnClickListener {
    final NewPrivateContact owner;

    FinishDialogClickListener(NewPrivateContact owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int dialogId) {
        this.owner.finish();
    }
}
