/*
 * Handles messages for PrivacyConversation on the looper of the thread that created it: codes 4
 * and 5 show a popup under the more button, 100 refreshes the list, and every other code is
 * ignored.
 */
package com.jallaren.antivirus.privacyspace;

import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.R;

class ConversationHandler extends Handler {
    final PrivacyConversation conversation;

    ConversationHandler(PrivacyConversation activity) {
        this.conversation = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                // The old popup is dismissed before the field is overwritten, so only one popup
                // stays on screen.
                if (this.conversation.popup != null) {
                    this.conversation.popup.dismiss();
                }
                // The offsets come from the more button: with height 40 and left 50 the call gets
                // 55, 20 and 180. Code 4 passes a string, while code 5 passes a resource id.
                this.conversation.popup = KeyPadAdapter.showPopupWithText(this.conversation, this.conversation.moreButton.getHeight() + 15, this.conversation.moreButton, this.conversation.moreButton.getLeft() - 30, (this.conversation.moreButton.getHeight() + this.conversation.moreButton.getHeight()) + 100, 0, this.conversation.getString(R.string.conversation_handler_045e), this.conversation.popupListener);
                return;
            case 5:
                if (this.conversation.popup != null) {
                    this.conversation.popup.dismiss();
                }
                this.conversation.popup = KeyPadAdapter.showOption(this.conversation, this.conversation.moreButton.getHeight() + 15, this.conversation.moreButton, this.conversation.moreButton.getLeft() - 30, (this.conversation.moreButton.getHeight() + this.conversation.moreButton.getHeight()) + 100, 0, R.string.conversation_handler_045d, this.conversation.popupListener);
                return;
            case 100:
                this.conversation.refreshList();
                return;
            default:
                return;
        }
    }
}
