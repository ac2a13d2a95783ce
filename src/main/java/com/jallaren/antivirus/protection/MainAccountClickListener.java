/*
 * Click listener that starts AccountProtectionActivity from the ProtectionMainActivity it was
 * constructed with.
 */
package com.jallaren.antivirus.protection;

import android.content.Intent;
import android.view.View;

class MainAccountClickListener implements View.OnClickListener {

	
	final ProtectionMainActivity activity;
	
	MainAccountClickListener(ProtectionMainActivity activity) {
		
		this.activity = activity;
	}
	
    @Override
    public void onClick(View v) {
    	
        activity.startActivity(new Intent(activity, AccountProtectionActivity.class));

    }

}
