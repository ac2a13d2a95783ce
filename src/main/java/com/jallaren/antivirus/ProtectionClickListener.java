/*
 * Opens the protection screen from the main page when its entry is tapped, starting it directly
 * with no event reported or logged.
 */
package com.jallaren.antivirus;

import android.content.Intent;
import android.view.View;

import com.jallaren.antivirus.protection.ProtectionMainActivity;

class ProtectionClickListener implements View.OnClickListener {
	
	private final MainPage owner;

	ProtectionClickListener(MainPage owner) {
	    this.owner = owner;
	}

    @Override
    public void onClick(View v) {
        owner.activity.startActivity(new Intent(owner.activity, ProtectionMainActivity.class));
    }
}
