/*
 * Receives vCard events and, for each contact entry, posts a ContactProgressUpdater to the given
 * handler so the progress dialog is updated on that handler's thread; start and end events do
 * nothing.
 */
package com.jallaren.antivirus.contact;

import android.content.Context;
import android.os.Handler;

import com.jallaren.antivirus.common.ScanProgressDialog;
import com.jallaren.antivirus.contact.vcard.VCardContact;
import com.jallaren.antivirus.contact.vcard.VcardListener;

public class ContactVcardCallback implements VcardListener {

    private Handler handler = null;

    ScanProgressDialog listener = null;

    public ContactVcardCallback(ScanProgressDialog listener, Context context, Handler handler) {
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onEntry(VCardContact contactEntry) {

        // With no dialog or no handler, entries are passed over and nothing is posted.
        if (null != listener && handler != null) {
            handler.post(new ContactProgressUpdater(this, contactEntry));
        }

    }

    @Override
    public void onEnd() {
    }

}
