/*
 * Starts a Google Analytics tracker when the service is created, makes two further tracker calls,
 * and schedules GAStopTask on a Timer. On destroy it cancels that timer and makes a final tracker
 * call before dropping both references.
 */
package com.jallaren.antivirus.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.jallaren.antivirus.settings.DebugLog;

import java.util.Timer;

public class GAService extends Service
{
	private Timer timer = null;
	private GoogleAnalyticsTracker tracker;

	@Override
	public IBinder onBind(Intent intent)
	{
		// Returning null means clients cannot bind; the service only runs as a started service.
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		DebugLog.logDebug("CustomReceiver", "GAService onCreate()");

		tracker = GoogleAnalyticsTracker.getInstance();
		tracker.start("UA-XXXXXXXX-X", this);
		tracker.a("install_event");
		tracker.b();

		timer = new Timer();
		// 2 * 60 * 1000 = 120000 ms after creation.
		timer.schedule(new GAStopTask(this), 2 * 60 * 1000);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		DebugLog.logDebug("CustomReceiver", "GAService onDestroy()");

		// timer and tracker are set only in onCreate, so this teardown relies on onCreate having
		// run.
		timer.cancel();
		timer = null;
		tracker.d();
		tracker = null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		super.onStartCommand(intent, flags, startId);

		return START_STICKY;
	}
}
