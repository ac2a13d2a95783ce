/*
 * Finishes VisitPrivacy's list loading. On a what == 1 message it installs the prepared adapter
 * and refreshes the title, but only while the activity is flagged active; other message codes are
 * ignored.
 */
package com.jallaren.antivirus.privatesoft;

import android.os.Handler;
import android.os.Message;

import com.jallaren.antivirus.common.DialogHelper;

class VisitPrivacyHandler extends Handler {
    final VisitPrivacy visitPrivacy;

    VisitPrivacyHandler(VisitPrivacy visitPrivacy) {
        this.visitPrivacy = visitPrivacy;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                if (visitPrivacy.active) {
                    visitPrivacy.listView.setAdapter(visitPrivacy.adapter);
                    visitPrivacy.adapter.notifyDataSetChanged();
                    visitPrivacy.updateTitle();
                }
                // The progress dialog is dismissed even when the activity is inactive, so it does
                // not stay up after the load ends.
                DialogHelper.dismissProgress();
        }
    }
}
