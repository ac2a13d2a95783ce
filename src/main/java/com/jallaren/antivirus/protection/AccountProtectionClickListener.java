/*
 * Click handler that toggles account protection on AccountProtectionActivity and asks for
 * confirmation only when turning it off. In the dialog, confirm toggles through
 * AccountConfirmListener and cancel only dismisses through DialogDismissListener.
 */
package com.jallaren.antivirus.protection;

import com.jallaren.antivirus.R;

import android.app.AlertDialog;
import android.view.View;

import com.jallaren.antivirus.common.DialogHelper;

class AccountProtectionClickListener implements View.OnClickListener {
    final AccountProtectionActivity activity;

    AccountProtectionClickListener(AccountProtectionActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        // When protection is on, the toggle is left to the dialog's confirm button, so disabling
        // always passes through the warning.
        if (activity.protectionOn) {
            AlertDialog.Builder builder = DialogHelper.createBuilder(this.activity);
            builder.setTitle(R.string.popup_title);
            builder.setMessage(R.string.account_protect_disable_warning);
            builder.setPositiveButton(R.string.confirm,
                    new AccountConfirmListener(this));
            builder.setNegativeButton(R.string.cancel,
                    new DialogDismissListener(this));
            builder.create().show();
        } else {
            // Turning protection on happens at once, with no dialog.
            activity.toggleProtection();
        }
    }
}
