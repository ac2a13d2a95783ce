/*
 * Listens for battery-change broadcasts on the given context between startWatching and
 * stopWatching. stopWatching must follow a matching startWatching, since unregisterReceiver throws
 * IllegalArgumentException for a receiver that is not registered.
 */
package com.jallaren.antivirus.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class BatteryStatWatcher {

	private Context mContext;
	private BroadcastReceiver mBatteryInfoReceiver = new BatteryInfoReceiver(this);

	public BatteryStatWatcher(Context context) {
		mContext = context;
	}
	public void startWatching() {
		mContext.registerReceiver(mBatteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}
	
	public void stopWatching() {
		mContext.unregisterReceiver(mBatteryInfoReceiver);
	}
	
}
