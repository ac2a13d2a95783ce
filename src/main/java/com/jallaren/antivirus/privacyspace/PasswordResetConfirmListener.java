/*
 * On click, deletes the contact whose phone is in the activity's selectedItem under the current
 * private password id, refreshes the list and shows a toast, whichever button index was pressed.
 * The stored id is a long cast to int, and selectedItem must be set before the dialog is shown.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;
import android.widget.Toast;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.settings.PrivacyKey;

class PasswordResetConfirmListener implements DialogInterface.OnClickListener {
    final PrivacySpaceActivity activity;

    PasswordResetConfirmListener(PrivacySpaceActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.dataManager.deleteContacts((int) this.activity.settings.getLong(PrivacyKey.currentPrivatePwdId), this.activity.selectedItem.phone);
        this.activity.refreshList();
        Toast.makeText(this.activity.getApplicationContext(), R.string.password_reset_confirm_listener_045a, Toast.LENGTH_SHORT).show();
    }
}
