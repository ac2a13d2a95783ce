/*
 * Loads traffic records for the firewall screen in the background and streams them into the
 * activity's list. runLoad has the activity's monitor call onRecord for each record, which
 * publishes it so addRecord, on the UI thread, inserts it at the front and counts records whose
 * mobile or wifi flag is off. When loading ends the first handler gets empty message 0, and
 * showResult then sorts the list, refreshes the checkboxes and notifies the adapter.
 */
package com.jallaren.antivirus.ui;

import android.os.AsyncTask;
import android.os.Handler;

import com.jallaren.antivirus.trafficmonitor.TrafficEvent;
import com.jallaren.antivirus.trafficmonitor.TrafficRecordListener;

import java.util.Collections;

class FirewallLoadTask extends AsyncTask<Handler, TrafficEvent, Void> implements TrafficRecordListener {
	final FirewallMain activity;

	FirewallLoadTask(FirewallMain main) {
		activity = main;
	}

	protected Void runLoad(Handler... handlers) {
		// Only the first handler is used, so execute must be given at least one.
		Handler handler = handlers[0];

		activity.monitor.loadRecords(activity, this);
		handler.sendEmptyMessage(0);

		return null;
	}

	@Override
	public void onRecord(TrafficEvent event) {
		publishProgress(event);
	}

	protected void showResult(Void result) {
		// Nothing is sorted or refreshed if the activity has already dropped its list.
		if (activity.items != null) {
			Collections.sort(activity.items, activity.sorter);
			activity.updateCheckBoxes();
			activity.adapter.notifyDataSetChanged();

			super.onPostExecute(result);
		}
	}

	protected void addRecord(TrafficEvent... values) {
		if (activity.items != null) {
			TrafficEvent event = values[0];
			activity.items.add(0, event);
			if (!event.mobileSelected) {
				activity.mobileState++;
			}
			if (!event.wifiSelected) {
				activity.wifiState++;
			}

			activity.adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected Void doInBackground(Handler... params) {
		return runLoad(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		showResult(result);
	}

	@Override
	protected void onProgressUpdate(TrafficEvent... values) {
		addRecord(values);
	}
}
