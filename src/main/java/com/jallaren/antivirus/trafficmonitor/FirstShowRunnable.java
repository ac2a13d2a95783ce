/*
 * Loads the first-show flag from settings into the bar view; on first show the tip container is
 * made visible with the close button hidden, otherwise the container is removed from layout.
 */
package com.jallaren.antivirus.trafficmonitor;

import android.view.View;

import com.jallaren.antivirus.settings.TrafficSettings;

class FirstShowRunnable implements Runnable {
	final TrafficBarView barView;

	FirstShowRunnable(TrafficBarView barView) {
		this.barView = barView;
	}

	public void run() {
		barView.firstShow = barView.settings.getBoolean(
				TrafficSettings.traffic_is_first_show, Boolean.valueOf(true));
		if (barView.firstShow) {
			barView.barContainer.setVisibility(View.VISIBLE);
			barView.closeButton.setVisibility(View.INVISIBLE);
		} else {
			barView.barContainer.setVisibility(View.GONE);
		}
	}
}
