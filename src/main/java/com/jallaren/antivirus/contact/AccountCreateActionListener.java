package com.jallaren.antivirus.contact;

import android.view.View;

/**
 * Forwards each click to exitCreate on the owning create screen.
 */
class AccountCreateActionListener implements View.OnClickListener {
    final ContactAccountCreate owner;

    AccountCreateActionListener(ContactAccountCreate contactAccountCreate) {
        owner = contactAccountCreate;
    }

    @Override
    public void onClick(View view) {
        owner.exitCreate();
    }
}
