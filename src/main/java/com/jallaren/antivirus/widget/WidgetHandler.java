/*
 * Starts and stops periodic widget refreshing from an intent's int "command" extra, which defaults
 * to 1. Command 6 registers a ScreenStateReceiver for screen on and off, and starts a Timer that
 * refreshes the widget after one second and then every three seconds. Command 7 cancels the timer
 * and unregisters the receiver. Other commands and a null intent do nothing. The state is static
 * and handleCommand is synchronized on the class, so overlapping calls cannot start two timers.
 */
package com.jallaren.antivirus.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Timer;

public class WidgetHandler {

	private static BroadcastReceiver mIntentReceiver = null;
	static Timer mTimer = null;

	public synchronized static void handleCommand(Context context, Intent intent) {
		if (intent != null) {
			int command = intent.getIntExtra("command", 1);
			if (command == 6) {
				// A running timer makes a repeated command 6 a no-op.
				if (null == mTimer) {
					if (null == mIntentReceiver) {
						IntentFilter filter = new IntentFilter(
								Intent.ACTION_SCREEN_ON);
						filter.addAction(Intent.ACTION_SCREEN_OFF);
						mIntentReceiver = new ScreenStateReceiver();
						context.registerReceiver(mIntentReceiver, filter);
					}
					startUpdateTask(context);
				}
			} else if (command == 7) {
				if (null != mTimer) {
					mTimer.cancel();
					mTimer = null;
				}

				if (null != mIntentReceiver) {
					try {
						context.unregisterReceiver(mIntentReceiver);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// finally clears the field even if unregistering throws, so a later
						// command 6 registers a fresh receiver.
						mIntentReceiver = null;
					}
				}
			}
		}
	}

	private static void startUpdateTask(Context context) {
		mTimer = new Timer();
		mTimer.schedule(new RefreshTimerTask(context), 1000, 3000);
	}

}
