/*
 * View click handler that opens the password reset flow from the login screen, whichever view was
 * clicked.
 */
package com.jallaren.antivirus.contact;

import android.view.View;

class ContactLoginHelpClickListener implements View.OnClickListener {
    final ContactAccountLogin owner;
    
    ContactLoginHelpClickListener(ContactAccountLogin login) {
        this.owner = login;
    }

    public void onClick(View v) {
        owner.openResetPassword();
    }
}
