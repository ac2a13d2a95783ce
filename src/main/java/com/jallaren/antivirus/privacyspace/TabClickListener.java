package com.jallaren.antivirus.privacyspace;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final PrivacyConversation conversation;

    TabClickListener(PrivacyConversation activity) {
        this.conversation = activity;
    }

    /**
     * Each tab button resets its label and its new-item flag before switching, so the flag clears
     * once the tab is viewed. Other view ids are ignored.
     */
    public void onClick(View view) {
        if (view.getId() == 2131558948) {
            if (this.conversation.hasReceived) {
                this.conversation.receiveTabButton.setText(this.conversation.getString(2131428498));
                this.conversation.hasReceived = false;
            }
            this.conversation.setMode(1);
        } else if (view.getId() == 2131558949) {
            if (this.conversation.hasSent) {
                this.conversation.sendTabButton.setText(this.conversation.getString(2131428497));
                this.conversation.hasSent = false;
            }
            this.conversation.setMode(2);
        }
    }
}
