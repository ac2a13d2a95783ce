/*
 * Enables the create button only when the toggled box is now checked, the email, password and
 * confirmation are all non-empty, and both passwords are 6 to 20 characters long after trimming.
 */
package com.jallaren.antivirus.contact;

import android.text.TextUtils;
import android.widget.CompoundButton;

class CreateButtonStateListener implements CompoundButton.OnCheckedChangeListener {
    final ContactAccountCreate owner;
    final String accountName;
    final String password;
    final String passwordConfirm;


    /**
     * The three fields are read and trimmed once here, so every later check uses the text as it
     * stood when this listener was built.
     */
    CreateButtonStateListener(ContactAccountCreate contactAccountCreate) {
        owner = contactAccountCreate;
        accountName = owner.emailInput.getText().toString().trim();
        password = owner.passwordInput.getText().toString().trim();
        passwordConfirm = owner.confirmInput.getText().toString().trim();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        if (!flag && !owner.agreeCheckBox.isChecked()) {
            owner.createButton.setEnabled(false);
        } else if (TextUtils.isEmpty(accountName) || TextUtils.isEmpty(password) || TextUtils.isEmpty(passwordConfirm)) {
            owner.createButton.setEnabled(false);
        } else if (password.length() < 6 || password.length() > 20 || passwordConfirm.length() < 6 || passwordConfirm.length() > 20) {
            owner.createButton.setEnabled(false);
        } else if (!flag) {
            owner.createButton.setEnabled(false);
        } else {
            owner.createButton.setEnabled(true);
        }
    }
}
