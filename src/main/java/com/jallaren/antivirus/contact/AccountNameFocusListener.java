/*
 * Checks the account email field when it loses focus. If the trimmed text is not a valid address,
 * it shows an error dialog and clears the field so the user must type it again.
 */
package com.jallaren.antivirus.contact;

import android.text.TextUtils;
import android.view.View;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.common.CommonUtils;
import com.jallaren.antivirus.common.DialogHelper;

class AccountNameFocusListener implements View.OnFocusChangeListener {
    final ContactAccountCreate owner;


    AccountNameFocusListener(ContactAccountCreate contactaccountcreate) {
        owner = contactaccountcreate;
    }

    @Override
    public void onFocusChange(View view, boolean flag) {
        if (!flag) {

            String accounName = owner.emailInput.getText().toString().trim();

            // Empty text passes, so leaving the field blank raises no dialog.
            if (CommonUtils.isValidEmail(accounName) || TextUtils.isEmpty(accounName))
                return;

            DialogHelper.showMessageRes(owner,R.string.contact_invalid_email_format, R.string.str_dialog_ok);
            owner.emailInput.setText("");
        }
    }
}
