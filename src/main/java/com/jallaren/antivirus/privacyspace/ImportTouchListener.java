/*
 * Hides the soft input through the activity's inputHelper on any touch and returns false so the
 * view still handles the event.
 */
package com.jallaren.antivirus.privacyspace;

import android.view.MotionEvent;
import android.view.View;

class ImportTouchListener implements View.OnTouchListener {
	final ImportPrivateContact activity;

	ImportTouchListener(ImportPrivateContact activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		activity.inputHelper.hideInput();
		return false;
	}
}
