/*
 * Dialog button handler that saves the contact already staged on the owner and then opens
 * PrivacySpaceActivity.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;
import android.content.Intent;

class ConfirmSaveClickListener implements DialogInterface.OnClickListener {
    final NewPrivateContact owner;

    ConfirmSaveClickListener(NewPrivateContact owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Name, number, contactId and customName come from fields the save button stored earlier,
        // so they must be set before this dialog appears; only the spinner position is read at
        // click time.
        this.owner.resolver.addContactWithDetails(this.owner.pendingName,
                this.owner.pendingNumber, this.owner.contactId,
                this.owner.callHandleSpinner.getSelectedItemPosition(),
                this.owner.customName);
        this.owner.startActivity(new Intent(this.owner,
                PrivacySpaceActivity.class));
    }
}
