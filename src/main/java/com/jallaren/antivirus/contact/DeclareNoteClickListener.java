/*
 * Opens the DeclareNote screen on each click, using the owning account-create screen as the
 * context that starts it.
 */
package com.jallaren.antivirus.contact;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.DeclareNote;

class DeclareNoteClickListener implements View.OnClickListener {
    final ContactAccountCreate owner;

    DeclareNoteClickListener(ContactAccountCreate contactAccountCreate) {
        owner = contactAccountCreate;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner, DeclareNote.class);
        owner.startActivity(intent);
    }
}
