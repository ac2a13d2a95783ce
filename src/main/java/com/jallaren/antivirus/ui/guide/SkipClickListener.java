/*
 * Skip action for the guide button after a failed download; it calls goToActivation.
 */
package com.jallaren.antivirus.ui.guide;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
	final Guide guide;

	SkipClickListener(Guide g) {
		guide = g;
	}

	public void onClick(View v) {
		guide.goToActivation();
	}

}
