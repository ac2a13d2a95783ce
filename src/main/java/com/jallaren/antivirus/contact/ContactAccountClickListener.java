/*
 * Click listener that sends every click to cancelChange on the stored ContactAccountChange,
 * whichever view was clicked.
 */
package com.jallaren.antivirus.contact;

import android.view.View;

class ContactAccountClickListener implements android.view.View.OnClickListener {

    final ContactAccountChange changer;

    ContactAccountClickListener(ContactAccountChange changeractivity) {
        changer = changeractivity;
    }

    @Override
    public void onClick(View view) {
        changer.cancelChange();
    }
}
