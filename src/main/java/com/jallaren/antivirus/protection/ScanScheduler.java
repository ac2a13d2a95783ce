/*
 * Starts a timed pass over the running tasks. The pass spreads 3000 ms across the tasks, resets
 * the result list, loads the cloud list, and schedules a ScanProgressTask at that fixed rate.
 */
package com.jallaren.antivirus.protection;

import android.content.Context;
import android.os.Handler;

import com.jallaren.antivirus.cloud.model.CloudDataStore;
import com.jallaren.antivirus.common.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class ScanScheduler {

	ArrayList items;

	private Context context;
	private int intervalMs;
	int counter = 0;
	List results;
	Handler handler;
	Timer timer = null;
	List cloudResults;

	public ScanScheduler(Context context, Handler handler) {
		this.context = context.getApplicationContext();
		this.handler = handler;
	}

	public void start() {
		// For example, 6 running tasks give a 500 ms interval, so the whole pass takes about three
		// seconds.
		intervalMs = 3000 / CommonUtils.getRunningTasks(context).size();
		items = CommonUtils.getRunningTasks(context);
		results = new ArrayList();
		// Cancels any earlier timer so that a restart does not leave two progress tasks running.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		CloudDataStore dataStore = null;
		// A failed cloud query is ignored and leaves cloudResults as it was; the store is released
		// either way.
		try {
			dataStore = new CloudDataStore(context);
			cloudResults = dataStore.queryList("10");
		} catch (Exception e1) {
		} finally{
			if(dataStore!=null){
				dataStore.release();
			}
		}
		timer.scheduleAtFixedRate(
				new ScanProgressTask(this), 1, intervalMs);
	}
}
