/*
 * View click handler that cancels the login by calling cancelLogin on the login screen, for any
 * clicked view.
 */
package com.jallaren.antivirus.contact;

import android.view.View;

class ContactLoginExitClickListener implements View.OnClickListener {
    
    final ContactAccountLogin owner;
    
    ContactLoginExitClickListener(ContactAccountLogin login) {
        this.owner = login;
    }

    public void onClick(View v) {
        owner.cancelLogin();
    }
}
