package com.jallaren.antivirus.contact;

import android.view.View;

/**
 * Opens the reset-password page from the switch-account screen.
 */
class ContactSwitchGClickListener implements View.OnClickListener {

    final ContactAccountSwitch owner;

    ContactSwitchGClickListener(ContactAccountSwitch owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.openResetPassword();
    }

}
