/*
 * Forwards every click to submitLogin on the owning account-switch screen; the clicked view is
 * ignored.
 */
package com.jallaren.antivirus.contact;

import android.view.View;

class SwitchClickListener implements View.OnClickListener {
    final ContactAccountSwitch owner;

    SwitchClickListener(ContactAccountSwitch contactAccountSwitch) {
        owner = contactAccountSwitch;
    }

    @Override
    public void onClick(View view) {
        owner.submitLogin();
    }
}
