package com.jallaren.antivirus.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pauses the widget's refresh timer while the screen is off and restarts it when the screen comes
 * back on.
 */
class ScreenStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			synchronized (WidgetHandler.class) {
				if (WidgetHandler.mTimer != null) {
					WidgetHandler.mTimer.cancel();
					WidgetHandler.mTimer = null;
				}
			}
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			Intent command = new Intent();
			command.putExtra("command", 6);
			WidgetHandler.handleCommand(context, command);
		}
	}
}
