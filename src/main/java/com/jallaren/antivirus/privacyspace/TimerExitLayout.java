/*
 * A frame layout that runs a one-shot 60-second timer and schedules ExitLayoutTimerTask when it is
 * started. Every intercepted touch and every key down restarts the timer. setExitListener stores
 * the callback and starts the timer, and clearExitListener nulls the callback and stops the timer.
 */
package com.jallaren.antivirus.privacyspace;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.Timer;
import java.util.TimerTask;

public class TimerExitLayout extends FrameLayout {

	private Timer timer;

	private TimerTask timerTask;

	ActionCallback exitListener;

	public TimerExitLayout(Context context) {
		super(context);
	}

	public TimerExitLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimerExitLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private void cancelTimer() {
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}

	/**
	 * Cancelling first keeps at most one task pending, so expiry always comes 60 s after the
	 * latest restart. The task runs on the Timer's own thread.
	 */
	private void restartTimer() {
		cancelTimer();

		timer = new Timer();
		timerTask = new ExitLayoutTimerTask(this);

		timer.schedule(timerTask,
				60000L);
	}

	private void resetTimer() {
		restartTimer();
	}

	public void clearExitListener() {
		this.exitListener = null;
		this.cancelTimer();
	}

	public void setExitListener(ActionCallback exitListener) {
		this.exitListener = exitListener;
		this.restartTimer();
	}

	public void resetOnShow() {
		this.resetTimer();
	}

	public void resetOnResume() {
		this.resetTimer();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Sees every touch on its way to the children, so touching any child restarts the
		// countdown. This also starts a timer when no listener has been set.
		this.resetTimer();
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		this.resetTimer();
		return super.onKeyDown(keyCode, event);
	}

}
