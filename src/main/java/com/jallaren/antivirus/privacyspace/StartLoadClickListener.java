/*
 * Starts a new ConversationRefreshTask on each click, because an AsyncTask instance can be
 * executed only once.
 */
package com.jallaren.antivirus.privacyspace;

import android.view.View;

class StartLoadClickListener implements View.OnClickListener {
    final PrivacyConversation conversation;

    StartLoadClickListener(PrivacyConversation activity) {
        this.conversation = activity;
    }

    public void onClick(View view) {
        new ConversationRefreshTask(this.conversation).execute(new Object[0]);
    }
}
