package com.jallaren.antivirus.contact;

import android.view.View;

/**
 * Forwards each click to submitForm on the owning create screen.
 */
class AccountCreateEnterListener implements View.OnClickListener {
    final ContactAccountCreate owner;


    AccountCreateEnterListener(ContactAccountCreate contactAccountCreate) {
        owner = contactAccountCreate;
    }

    @Override
    public void onClick(View view) {
        owner.submitForm();
    }
}
