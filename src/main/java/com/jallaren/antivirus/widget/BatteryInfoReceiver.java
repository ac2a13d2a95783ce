package com.jallaren.antivirus.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the widget whenever the battery state changes.
 */
class BatteryInfoReceiver extends BroadcastReceiver {
	final BatteryStatWatcher watcher;

	BatteryInfoReceiver(BatteryStatWatcher watcher) {
		this.watcher = watcher;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
			AvWidget.refreshWidget(context);
		}
	}
}
