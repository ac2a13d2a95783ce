/*
 * Timer task that sends empty message 4 to the conversation's handler, moving the work off the
 * Timer thread.
 */
package com.jallaren.antivirus.privacyspace;

import java.util.TimerTask;

class ScheduledMessageTask extends TimerTask {
    final ConversationRefreshTask owner;

    ScheduledMessageTask(ConversationRefreshTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.conversation.handler.sendEmptyMessage(4);
    }
}
