/*
 * Click handler for the delete button. It counts the checked rows in the owner's list, then either
 * shows a toast asking for a selection or stores the confirmation text and opens dialog 1.
 */
package com.jallaren.antivirus.privacyspace;

import android.view.View;
import android.widget.Toast;

import com.jallaren.antivirus.R;

/**
 * Handles the click on the Delete button
 */
class DeleteCheckClickListener implements View.OnClickListener {
    final DelPrivateContacts owner;

    DeleteCheckClickListener(DelPrivateContacts owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        int length = this.owner.listView.getCount();
        int counter = 0;

        for (int i = 0; i < length; i++) {
            if (this.owner.listView.isItemChecked(i)) {
                counter = counter + 1;
            }
        }

        if (counter == 0) {
            Toast.makeText(this.owner.getApplicationContext(),
                    R.string.del_selection_contacts_hint, Toast.LENGTH_SHORT)
                    .show();
        } else {
            this.owner.confirmMessage = this.owner.getString(
                    R.string.delete_confirm_message);

            // confirmMessage is assigned first so that the dialog built for id 1 can read it.
            this.owner.showDialog(1);
        }
    }

}
