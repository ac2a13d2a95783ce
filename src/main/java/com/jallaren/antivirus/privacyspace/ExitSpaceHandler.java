package com.jallaren.antivirus.privacyspace;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.jallaren.antivirus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the privacy-space screens. Every open space screen is kept in one list so the whole space
 * can be left at once: on request, after 60 s without a touch (TimerExitLayout) or when the screen
 * goes off. While a long job runs (startLoading to finishLoading) the idle countdown is held.
 */
public class ExitSpaceHandler extends Activity {

	private static final List<Activity> activities = new ArrayList<Activity>();

	Context context;
	InputHelper inputHelper;
	TimerExitLayout timerLayout;
	private boolean loading = false;
	private boolean resumed = false;
	private ScreenReceiver screenReceiver = new ScreenReceiver();
	private ActionCallback exitListener = new ExitSpaceCallback(this);

	/**
	 * Screen-off receiver: leaving the space when the screen goes off, so it is locked again at the
	 * next use.
	 */
	public static class ScreenReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
				handleExit(context);
			}
		}
	}

	/**
	 * Hides the soft keyboard of the owning screen.
	 */
	static class InputHelper {
		private final Activity activity;

		InputHelper(Activity activity) {
			this.activity = activity;
		}

		void hideInput() {
			View focus = activity.getCurrentFocus();
			if (focus != null) {
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
		}
	}

	/**
	 * Runs exitSpace on the main thread.
	 */
	static class ExitRunnable implements Runnable {
		public void run() {
			exitSpace();
		}
	}

	public static void addActivity(Activity activity) {
		synchronized (activities) {
			activities.add(activity);
		}
	}

	public static void removeActivity(Activity activity) {
		synchronized (activities) {
			activities.remove(activity);
		}
	}

	/**
	 * Finishes every open privacy-space screen.
	 */
	public static void exitSpace() {
		List<Activity> open;
		synchronized (activities) {
			open = new ArrayList<Activity>(activities);
		}
		for (Activity activity : open) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * Leaves the space from a timer thread or a receiver: the screens are finished on the main
	 * thread of the given context.
	 */
	public static void handleExit(Context context) {
		new Handler(context.getMainLooper()).post(new ExitRunnable());
	}

	public static void registerScreenReceiver(Context context, ScreenReceiver receiver) {
		context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
	}

	public static void unregisterScreenReceiver(Context context, ScreenReceiver receiver) {
		context.unregisterReceiver(receiver);
	}

	private TimerExitLayout getTimerLayout() {
		if (timerLayout == null) {
			timerLayout = (TimerExitLayout) findViewById(R.id.timer_exit_layout);
		}
		return timerLayout;
	}

	/**
	 * Holds the idle countdown while a long job runs.
	 */
	void startLoading() {
		loading = true;
		getTimerLayout().clearExitListener();
	}

	/**
	 * Ends the hold of startLoading; the countdown starts again while the screen is shown.
	 */
	void finishLoading() {
		loading = false;
		if (resumed) {
			getTimerLayout().setExitListener(exitListener);
		}
	}

	/**
	 * Restarts the idle countdown, for input that does not pass through the timer layout.
	 */
	void resetExitTimer() {
		if (resumed && !loading) {
			getTimerLayout().resetOnShow();
		}
	}

	void showToast(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		inputHelper = new InputHelper(this);
		addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
		if (!loading) {
			getTimerLayout().setExitListener(exitListener);
		}
		registerScreenReceiver(this, screenReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		getTimerLayout().clearExitListener();
		unregisterScreenReceiver(this, screenReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeActivity(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		getTimerLayout().onKeyDown(keyCode, event);
		return super.onKeyDown(keyCode, event);
	}
}
