/*
 * View click handler that opens the create-account screen from the login screen, ignoring which
 * view was clicked.
 */
package com.jallaren.antivirus.contact;

import android.view.View;

class ContactLoginSwitchClickListener implements View.OnClickListener {
    
    final ContactAccountLogin owner;
    
    ContactLoginSwitchClickListener(ContactAccountLogin login) {
        this.owner = login;
    }

    public void onClick(View v) {
        owner.openCreateAccount();
    }
}
