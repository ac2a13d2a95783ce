package com.jallaren.antivirus.contact;

import android.view.View;

/**
 * Opens account registration from the switch-account screen.
 */
class CreateAccountClickListener implements View.OnClickListener {

    final ContactAccountSwitch owner;

    CreateAccountClickListener(ContactAccountSwitch owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.openCreateAccount();
    }

}
