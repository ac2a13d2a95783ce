/*
 * Forwards a click on its view to toggleAutoBackup on the ContactGuide given at construction.
 */
package com.jallaren.antivirus.contact;

import android.view.View;

class ContactGuideFourthClickListener implements View.OnClickListener{
	final ContactGuide guide;
	ContactGuideFourthClickListener(ContactGuide guide){
		this.guide = guide;
	}
    public void onClick(View v){
    	guide.toggleAutoBackup();
    }
}
