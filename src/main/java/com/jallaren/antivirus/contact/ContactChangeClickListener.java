/*
 * View click handler that forwards every click to the account change screen's submitChange.
 */
package com.jallaren.antivirus.contact;

import android.view.View;

class ContactChangeClickListener implements View.OnClickListener {
    final ContactAccountChange owner;

    ContactChangeClickListener(ContactAccountChange change) {
        this.owner = change;
    }

    public void onClick(View v) {
        owner.submitChange();
    }
}
