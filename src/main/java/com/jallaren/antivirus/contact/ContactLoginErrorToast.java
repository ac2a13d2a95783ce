/*
 * Shows the given string resource in a message dialog on the login screen, with a confirm button.
 * As a Runnable it can be posted to run on the UI thread.
 */
package com.jallaren.antivirus.contact;

import com.jallaren.antivirus.R;

import com.jallaren.antivirus.common.DialogHelper;

class ContactLoginErrorToast implements Runnable {
    final ContactAccountLogin owner;
    final int messageId;
    
    ContactLoginErrorToast(ContactAccountLogin login, int messageId) {
        this.owner = login;
        this.messageId = messageId;
    }

    public void run() {
        DialogHelper.showMessageRes(owner, messageId, R.string.msg_confirm);
    }
}
