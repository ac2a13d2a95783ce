package com.jallaren.antivirus.trafficmonitor;

import android.view.View;

import com.jallaren.antivirus.settings.TrafficSettings;

class TipUpdateRunnable implements Runnable {
    final TrafficBarView barView;

    TipUpdateRunnable(TrafficBarView barView) {
        this.barView = barView;
    }

    /**
     * Clearing traffic_is_first_show stops FirstShowRunnable from showing the tip again.
     */
    public void run() {
    	if (barView.firstShow) {
        	barView.barContainer.setVisibility(View.GONE);
        	barView.settings.setBoolean(TrafficSettings.traffic_is_first_show,Boolean.valueOf(false));
    	}
    	// With active connections, the grab offset moves by dragOffsetY on each run. The close button ends
    	// GONE in both branches.
    	if (barView.connCount > 0) {
        	barView.closeButton.setVisibility(View.INVISIBLE);
    		barView.touchOffsetY = barView.touchOffsetY - (float) barView.dragOffsetY;
        	barView.savePosition();
        	barView.closeButton.setVisibility(View.GONE);
    	} else {
    			barView.closeButton.setVisibility(View.GONE);
    	}
	}
}
