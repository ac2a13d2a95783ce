/*
 * Opens NewPrivateContact for the open conversation with new_or_edit set to 2, the same value
 * PrivacyMenuClickListener sends from its edit item. It passes threadId as _id, plus the name, the
 * number and callHandle as callhandle.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.Intent;
import android.view.View;

class EditContactClickListener implements View.OnClickListener {
    final PrivacyConversation conversation;

    EditContactClickListener(PrivacyConversation activity) {
        this.conversation = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent(this.conversation.appContext, NewPrivateContact.class);
        intent.putExtra("new_or_edit", 2);
        intent.putExtra("_id", this.conversation.threadId);
        intent.putExtra("name", this.conversation.contactName);
        intent.putExtra("phonenumber", this.conversation.address);
        intent.putExtra("callhandle", this.conversation.callHandle);
        this.conversation.startActivity(intent);
    }
}
