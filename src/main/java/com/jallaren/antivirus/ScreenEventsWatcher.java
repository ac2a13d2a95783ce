/*
 * Stops the given TaskControl when the screen turns off and starts it again when the screen turns
 * on. Other broadcast actions are ignored.
 */
package com.jallaren.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScreenEventsWatcher extends BroadcastReceiver {
	/**
	 * Static, so shared by all watchers. Each new watcher resets it to true.
	 */
	public static boolean screenOn = true;
	
	TaskControl screenListener;
	
	public ScreenEventsWatcher(TaskControl listener) {
		screenListener = listener;
		screenOn = true;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) { 
		String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
        	screenOn = false;
            screenListener.stop();
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
        	screenOn = true;
            screenListener.start();
        }
	}
}
