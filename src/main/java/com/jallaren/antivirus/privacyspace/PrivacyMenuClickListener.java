/*
 * Handles the four-item menu for a selected private contact: 0 dials, 1 opens the conversation, 2
 * edits the contact and 3 shows dialog 2. Calling and opening both need the privacy space open,
 * and reading isPrivacyOpen with a default of true treats an unset key as open. Every choice ends
 * with removeDialog(1), so the menu is rebuilt the next time it is shown.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.jallaren.android.CallLogProvider;
import com.jallaren.antivirus.privacyspace.contacts.MessageRecord;
import com.jallaren.antivirus.settings.PrivacyKey;

class PrivacyMenuClickListener implements DialogInterface.OnClickListener {
    final PrivacySpaceActivity activity;

    PrivacyMenuClickListener(PrivacySpaceActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                if (!this.activity.settings.getBoolean(PrivacyKey.isPrivacyOpen, Boolean.valueOf(true))) {
                    this.activity.showDialog(9);
                    break;
                }
                // A dial failure is shown in a toast, and the menu still closes.
                try {
                    CallLogProvider.dialNumber(this.activity, this.activity.selectedItem.phone);
                    break;
                } catch (Exception e) {
                    // String.valueOf keeps a null exception message from throwing; in that case
                    // the toast shows the text null.
                    Toast.makeText(this.activity, String.valueOf(e.getMessage()), Toast.LENGTH_SHORT).show();
                    break;
                }
            case 1:
                if (!this.activity.settings.getBoolean(PrivacyKey.isPrivacyOpen, Boolean.valueOf(true))) {
                    this.activity.showDialog(10);
                    break;
                }
                // This item reads items at selectedPosition, unlike items 0 and 2, which use
                // selectedItem.
                MessageRecord contactRecord = (MessageRecord) this.activity.items.get(this.activity.selectedPosition);
                this.activity.openConversation(contactRecord, 1);
                break;
            case 2:
                Intent intent = new Intent(this.activity, NewPrivateContact.class);
                intent.putExtra("new_or_edit", 2);
                intent.putExtra("_id", this.activity.selectedItem.id);
                intent.putExtra("name", this.activity.selectedItem.name);
                intent.putExtra("phonenumber", this.activity.selectedItem.phone);
                // The contact's state field is passed under callhandle, the same key
                // EditContactClickListener fills from callHandle.
                intent.putExtra("callhandle", this.activity.selectedItem.state);
                this.activity.startActivity(intent);
                break;
            case 3:
                this.activity.showDialog(2);
                break;
        }
        this.activity.removeDialog(1);
    }
}
