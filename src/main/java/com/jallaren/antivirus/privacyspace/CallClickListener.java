/*
 * Places a phone call to the open conversation's address when clicked, but only while the privacy
 * space is open; otherwise it shows dialog 11.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.jallaren.antivirus.settings.PrivacyKey;

class CallClickListener implements View.OnClickListener {
    final PrivacyConversation conversation;

    CallClickListener(PrivacyConversation activity) {
        this.conversation = activity;
    }

    public void onClick(View view) {
        if (!this.conversation.settings.getBoolean(PrivacyKey.isPrivacyOpen)) {
            this.conversation.showDialog(11);
            return;
        }
        // Any exception from starting the call, such as no activity for ACTION_CALL, is dropped
        // and the screen stays as it was.
        try {
            this.conversation.startActivity(new Intent("android.intent.action.CALL", Uri.parse("tel:" + this.conversation.address)));
        } catch (Exception e) {
        }
    }
}
