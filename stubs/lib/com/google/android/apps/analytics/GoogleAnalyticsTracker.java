// Stand-in for the old Google Analytics SDK for Android (com.google.android.apps.analytics), which is not available.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues tracked page views and hands them out on dispatch. Nothing is sent to a server: dispatch
 * writes the queued views to the log. Method names follow the obfuscated SDK the app was built
 * with: a = trackPageView, b = dispatch, d = stop.
 */
public class GoogleAnalyticsTracker {
	private static final String TAG = "GoogleAnalyticsTracker";
	private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

	private final List<String> pending = new ArrayList<String>();
	private String accountId;
	private String referrer;

	private GoogleAnalyticsTracker() {
	}

	public static GoogleAnalyticsTracker getInstance() {
		return INSTANCE;
	}

	public synchronized void start(String accountId, Context context) {
		this.accountId = accountId;
		referrer = context.getSharedPreferences(AnalyticsReceiver.PREFS_NAME, Context.MODE_PRIVATE)
				.getString(AnalyticsReceiver.KEY_REFERRER, null);
	}

	/** Tracks a page view. */
	public synchronized void a(String page) {
		if (accountId == null) {
			throw new IllegalStateException("Must call start() before tracking");
		}
		pending.add(page);
	}

	/** Dispatches the queued page views; false when there was nothing to send. */
	public synchronized boolean b() {
		if (pending.isEmpty()) {
			return false;
		}
		for (String page : pending) {
			Log.i(TAG, "dispatch " + accountId + " page=" + page + " referrer=" + referrer);
		}
		pending.clear();
		return true;
	}

	/** Stops the tracker; queued views that were not dispatched are dropped. */
	public synchronized void d() {
		pending.clear();
		accountId = null;
	}
}
