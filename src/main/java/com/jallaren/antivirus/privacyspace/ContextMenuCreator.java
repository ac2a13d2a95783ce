/*
 * Builds the long-press menu for a row of the conversation list and records the pressed
 * MessageRecord in the conversation's selectedMessage, so later code can read which message was
 * chosen.
 */
package com.jallaren.antivirus.privacyspace;

import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.jallaren.antivirus.R;
import com.jallaren.antivirus.privacyspace.contacts.MessageRecord;

class ContextMenuCreator implements View.OnCreateContextMenuListener {
    final PrivacyConversation conversation;

    ContextMenuCreator(PrivacyConversation activity) {
        this.conversation = activity;
    }

    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        this.conversation.selectedMessage = (MessageRecord) this.conversation.messages.get(info.position);
        menu.clear();
        menu.clearHeader();
        // A callOrSms of 1 gets items 2 and 3, and 2 gets item 4 with the same title as item 3;
        // any other value gets neither, and item 1 is added last in every case.
        if (this.conversation.selectedMessage.callOrSms == 1) {
            menu.add(0, 2, 0, R.string.context_menu_creator_0467);
            menu.add(0, 3, 0, R.string.context_menu_creator_0468);
        } else if (this.conversation.selectedMessage.callOrSms == 2) {
            menu.add(0, 4, 0, R.string.context_menu_creator_0468);
        }
        menu.add(0, 1, 0, R.string.context_menu_creator_0470);
    }
}
