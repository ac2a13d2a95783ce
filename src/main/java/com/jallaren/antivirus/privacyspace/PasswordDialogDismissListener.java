package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

class PasswordDialogDismissListener implements DialogInterface.OnDismissListener {
    final ConversationRefreshTask owner;

    PasswordDialogDismissListener(ConversationRefreshTask owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // showWhat picks the store to stop: 1 pauses sentStore and 2 pauses threadStore. The
        // matching count-toast flag is then set. Other values do nothing.
        if (this.owner.conversation.showWhat == 1) {
            this.owner.conversation.sentStore.pause();
            this.owner.conversation.showSentCountToast = true;
        } else if (this.owner.conversation.showWhat == 2) {
            this.owner.conversation.threadStore.pause();
            this.owner.conversation.showThreadCountToast = true;
        }

    }
}
