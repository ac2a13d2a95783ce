package com.jallaren.antivirus.privacyspace;

import com.jallaren.antivirus.privacyspace.contacts.MessageRecord;
import com.jallaren.antivirus.settings.PrivacyKey;

class DeleteContactsThread extends Thread {
    final DelPrivateContacts contacts;

    DeleteContactsThread(DelPrivateContacts delPrivateContacts) {
        this.contacts = delPrivateContacts;
    }

    /**
     * Deletes checked contacts off the UI thread. Message 1 is posted with a running counter after
     * each delete, and finishLoading always runs at the end.
     */
    public void run() {
        super.run();
        this.contacts.startLoading();
        // The counter is incremented before sending, so the first delete reports 2 and the third
        // reports 4.
        int counter = 1;
        int count = this.contacts.listView.getCount();
        for (int i = 0; i < count; i++) {
            if (this.contacts.listView.isItemChecked(i)) {
                MessageRecord itemValue = (MessageRecord) this.contacts.contacts.get(i);
                this.contacts.contactStore.deleteContacts((int) this.contacts.settings.getLong(PrivacyKey.currentPrivatePwdId), itemValue.phone);
                this.contacts.handler.sendMessage(this.contacts.handler.obtainMessage(1, Integer.valueOf(++counter)));
            }
            // paused is checked after every row, so a stop takes effect once the current delete
            // finishes.
            if (this.contacts.paused) {
                break;
            }
        }
        this.contacts.finishLoading();
    }
}
