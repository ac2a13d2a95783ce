/*
 * Shows the given string resource in a message dialog on the account switch screen, with a confirm
 * button. As a Runnable it can be posted to the UI thread.
 */
package com.jallaren.antivirus.contact;

import com.jallaren.antivirus.R;

import com.jallaren.antivirus.common.DialogHelper;

class ContactSwitchToast implements Runnable {
    final ContactAccountSwitch owner;
    final int messageId;
    
    ContactSwitchToast(ContactAccountSwitch owner, int messageId) {
        this.owner = owner;
        this.messageId = messageId;
    }
    
    public void run() {
        DialogHelper.showMessageRes(owner, messageId, R.string.msg_confirm);
    }
}
