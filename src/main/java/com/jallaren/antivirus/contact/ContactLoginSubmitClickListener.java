/*
 * View click handler that submits the login form through the login screen's submitLogin, for any
 * clicked view.
 */
package com.jallaren.antivirus.contact;

import android.view.View;

class ContactLoginSubmitClickListener implements View.OnClickListener {
    final ContactAccountLogin owner;
    
    ContactLoginSubmitClickListener(ContactAccountLogin login) {
        this.owner = login;
    }

    public void onClick(View v) {
        owner.submitLogin();
    }
}
