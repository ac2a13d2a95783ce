package com.jallaren.antivirus.ui;

class TrafficRefreshTask implements Runnable {
	final NetTrafficActivity activity;

	TrafficRefreshTask(NetTrafficActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// The activity may have been destroyed while this was queued.
		if (activity.settings != null) {
			activity.refreshTrafficView();
		}
	}
}
