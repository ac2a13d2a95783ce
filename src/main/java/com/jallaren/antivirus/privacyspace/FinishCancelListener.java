package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

/**
 * Finishes the contact activity when the dialog is cancelled.
 */
class FinishCancelListener implements DialogInterface.OnCancelListener {
    final NewPrivateContact owner;

    FinishCancelListener(NewPrivateContact owner) {
        super();
        this.owner = owner;
    }

    /**
     * Cancelling the dialog, such as with Back, closes the whole activity, not only the dialog.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.owner.finish();
    }
}
