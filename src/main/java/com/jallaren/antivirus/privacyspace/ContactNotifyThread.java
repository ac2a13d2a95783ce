/*
 * Worker thread that posts one message with what code 2 and the boolean flag as its object to the
 * contact screen's letter handler, which then acts on it.
 */
package com.jallaren.antivirus.privacyspace;

import android.os.Message;

class ContactNotifyThread extends Thread {
    final ImportPrivateContact contact ;
    final boolean flag ;
    ContactNotifyThread(ImportPrivateContact contact, boolean flag) {
        this.contact = contact ;
        this.flag = flag ;
    }
    @Override
    public void run() {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = flag;
        contact.letterHandler.sendMessage(msg);
    }

}
