/*
 * Tapping the first-contact tip opens a conversation for the first entry in the activity's items
 * with mode 1, then dismisses the tip popup held in popupHolder.
 */
package com.jallaren.antivirus.privacyspace;

import android.view.View;

import com.jallaren.antivirus.privacyspace.contacts.MessageRecord;

class FirstContactTipClickListener implements View.OnClickListener {
    final ShowTipRunnable activity;

    FirstContactTipClickListener(ShowTipRunnable activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        MessageRecord contactRecord = (MessageRecord) this.activity.activity.items.get(0);
        this.activity.activity.openConversation(contactRecord, 1);
        this.activity.activity.popupHolder.dismiss();
    }
}
