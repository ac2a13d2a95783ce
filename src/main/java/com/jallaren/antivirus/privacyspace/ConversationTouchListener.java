/*
 * Hides the soft keyboard on any touch of the conversation view; returning false leaves the event
 * to the view's own handling.
 */
package com.jallaren.antivirus.privacyspace;

import android.view.MotionEvent;
import android.view.View;

class ConversationTouchListener implements View.OnTouchListener {
    final PrivacyConversation conversation;

    ConversationTouchListener(PrivacyConversation activity) {
        this.conversation = activity;
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        this.conversation.inputHelper.hideInput();
        return false;
    }
}
