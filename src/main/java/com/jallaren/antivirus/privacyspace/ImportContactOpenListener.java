/*
 * Click listener that opens the privacy space activity, using the contact import screen as the
 * intent's context; the clicked view is not consulted.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.Intent;
import android.view.View;

class ImportContactOpenListener implements
        View.OnClickListener {
    final ImportPrivateContact contact ;
    ImportContactOpenListener(ImportPrivateContact contact) {
        this.contact = contact ;
    }
    @Override
    public void onClick(View v) {
        contact.startActivity(new Intent(contact,
                PrivacySpaceActivity.class));
    }
}
