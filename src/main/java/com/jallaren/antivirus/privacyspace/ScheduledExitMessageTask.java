/*
 * Timer task that sends empty message 5 to the conversation's handler, passing the work from the
 * Timer thread to that handler's thread.
 */
package com.jallaren.antivirus.privacyspace;

import java.util.TimerTask;

class ScheduledExitMessageTask extends TimerTask {

    final ConversationRefreshTask owner;

    ScheduledExitMessageTask(ConversationRefreshTask owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.conversation.handler.sendEmptyMessage(5);
    }
}
