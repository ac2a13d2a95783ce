package com.jallaren.antivirus.contact;

import android.view.View;

/**
 * Cancels the account switch and closes the screen.
 */
class CancelClickListener implements View.OnClickListener {

    final ContactAccountSwitch owner;

    CancelClickListener(ContactAccountSwitch owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.cancelLogin();
    }

}
