package com.jallaren.antivirus.privacyspace;

import android.view.MotionEvent;
import android.view.View;

/**
 * Any touch restarts the exit countdown of timerExitLayout. Returning false lets the touch reach the view as usual.
 */
class PrivacySetTouchListener implements View.OnTouchListener
{
	final PrivacySetActivity activity;

	PrivacySetTouchListener(PrivacySetActivity privacySetActivity)
	{
		this.activity = privacySetActivity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		this.activity.timerExitLayout.resetOnResume();
		return false;
	}
}
