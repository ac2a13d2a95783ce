/*
 * Dialog button handler that empties the owner's phone field and moves the cursor to position 0,
 * whichever button was pressed.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

class ClearInputClickListener implements DialogInterface.OnClickListener {
    final NewPrivateContact owner;

    ClearInputClickListener(NewPrivateContact owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int whichButton) {
        this.owner.phoneEdit.setText("");
        this.owner.phoneEdit.setSelection(0);
    }
}
