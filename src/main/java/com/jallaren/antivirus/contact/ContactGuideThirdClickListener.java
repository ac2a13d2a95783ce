/*
 * Forwards a click on its view to openAccountAdmin on the ContactGuide given at construction.
 */
package com.jallaren.antivirus.contact;

import android.view.View;

class ContactGuideThirdClickListener implements View.OnClickListener{
	final ContactGuide guide;
	ContactGuideThirdClickListener(ContactGuide guide){
		this.guide = guide;
	}
	public void onClick(View v) {
		guide.openAccountAdmin();
	}
}
