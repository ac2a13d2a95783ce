/*
 * Forwards a click on its view to openServerBackup on the ContactGuide given at construction.
 */
package com.jallaren.antivirus.contact;

import android.view.View;

class ContactGuideFirstClickListener implements View.OnClickListener {
    final ContactGuide guide;
	ContactGuideFirstClickListener(ContactGuide guide){
		this.guide = guide;
	}
    public void onClick(View v){
    	guide.openServerBackup();
    }
}
