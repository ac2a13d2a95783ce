/*
 * View click handler on the account switch screen that calls its submitLogin for any clicked view.
 */
package com.jallaren.antivirus.contact;

import android.view.View;

class ContactSwitchConfirmClickListener implements View.OnClickListener {

    final ContactAccountSwitch owner;

    ContactSwitchConfirmClickListener(ContactAccountSwitch owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.submitLogin();
    }

}
