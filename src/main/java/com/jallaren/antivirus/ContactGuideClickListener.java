/*
 * Opens the contact guide screen from the main page when its entry is tapped, with no event
 * reported or logged.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.contact.ContactGuide;

class ContactGuideClickListener implements View.OnClickListener {
	
	private final MainPage owner;

	ContactGuideClickListener(MainPage owner) {
	    this.owner = owner;
	}

    @Override
    public void onClick(View v) {
        owner.activity.startActivity(new Intent(owner.activity, ContactGuide.class));
    }
}
