/*
 * Switches the conversation to mode 1 for the sent tab and mode 2 for the received tab; clicks
 * from any other view do nothing.
 */
package com.jallaren.antivirus.privacyspace;

import android.view.View;

import com.jallaren.antivirus.R;

class TabClickListener implements View.OnClickListener {
    final PrivacyConversation conversation;

    TabClickListener(PrivacyConversation activity) {
        this.conversation = activity;
    }

    public void onClick(View view) {
        if (view.getId() == R.id.sentMessageTabButton) {
            // Clicking the sent tab resets the received tab's label when hasReceived is set, and
            // clicking the received tab resets the sent tab's label when hasSent is set; each
            // reset also clears its flag.
            if (this.conversation.hasReceived) {
                this.conversation.receiveTabButton.setText(this.conversation.getString(R.string.tab_click_listener_0492));
                this.conversation.hasReceived = false;
            }
            this.conversation.setMode(1);
        } else if (view.getId() == R.id.receivedMessageTabButton) {
            if (this.conversation.hasSent) {
                this.conversation.sendTabButton.setText(this.conversation.getString(R.string.tab_click_listener_0491));
                this.conversation.hasSent = false;
            }
            this.conversation.setMode(2);
        }
    }
}
