package com.jallaren.antivirus.privacyspace;

import android.content.DialogInterface;

class PasswordDialogDismissListener implements DialogInterface.OnDismissListener {
    final ConversationRefreshTask owner;

    PasswordDialogDismissListener(ConversationRefreshTask owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // showWhat picks the store to refresh: 1 resets sentStore and 2 notifies threadStore. The
        // matching dismissed flag is then set. Other values do nothing.
        if (this.owner.conversation.showWhat == 1) {
            this.owner.conversation.sentStore.resetOnResume();
            this.owner.conversation.sentDialogDismissed = true;
        } else if (this.owner.conversation.showWhat == 2) {
            this.owner.conversation.threadStore.notifyObservers();
            this.owner.conversation.threadDialogDismissed = true;
        }

    }
}
