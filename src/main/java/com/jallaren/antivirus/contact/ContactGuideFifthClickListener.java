/*
 * Forwards a click on its view to openDeclareNote on the ContactGuide given at construction.
 */
package com.jallaren.antivirus.contact;

import android.view.View;

class ContactGuideFifthClickListener implements View.OnClickListener{
	final ContactGuide guide;
	ContactGuideFifthClickListener(ContactGuide guide){
		this.guide = guide;
	}
	public void onClick(View v){
		guide.openDeclareNote();
	}
}
