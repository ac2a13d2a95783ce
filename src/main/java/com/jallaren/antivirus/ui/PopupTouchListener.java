/*
 * Dismisses the owner's popup window when a touch lands outside it and consumes that event; every
 * other touch returns false so it is handled normally.
 */
package com.jallaren.antivirus.ui;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {
	final BasePopupWindow owner;

	PopupTouchListener(BasePopupWindow owner) {
		this.owner = owner;
	}

	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getAction();
		boolean retValue = false;
		if (action == MotionEvent.ACTION_OUTSIDE) {
			owner.popupWindow.dismiss();
			retValue = true;
		}
		return retValue;
	}
}
