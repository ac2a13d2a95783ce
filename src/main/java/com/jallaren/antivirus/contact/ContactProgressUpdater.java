/*
 * Adds one to the listener's progress bar and shows "progress/max" in its count view, e.g. 4/20
 * becomes 5/20. Nothing happens when the listener is null. The contact argument is accepted but
 * not kept.
 */
package com.jallaren.antivirus.contact;

import android.widget.ProgressBar;

import com.jallaren.antivirus.contact.vcard.VCardContact;

/** Sub task to update UI. */
class ContactProgressUpdater implements Runnable {
    final ContactVcardCallback holder;
    
    public ContactProgressUpdater(ContactVcardCallback holder, VCardContact contact) {
        this.holder = holder;
    }

    public void run() {
        if (holder.listener!=null) {
            ProgressBar pb = holder.listener.getProgressBar();
            pb.incrementProgressBy(1);
            holder.listener.getCountView().setText(pb.getProgress() 
                    + "/" + pb.getMax());
        }
    }
}
