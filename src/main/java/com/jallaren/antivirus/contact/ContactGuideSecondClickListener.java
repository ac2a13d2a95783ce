/*
 * Forwards a click on its view to openServerRestore on the ContactGuide given at construction.
 */
package com.jallaren.antivirus.contact;

import android.view.View;

class ContactGuideSecondClickListener implements View.OnClickListener{
	final ContactGuide guide;
	ContactGuideSecondClickListener(ContactGuide guide){
		this.guide = guide;
	}
	public void onClick(View v){
		guide.openServerRestore();
	}
}
