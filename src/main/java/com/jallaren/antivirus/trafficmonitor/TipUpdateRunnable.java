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
        	barView.tipView.setVisibility(View.GONE);
        	barView.prefs.setBoolean(TrafficSettings.traffic_is_first_show,Boolean.valueOf(false));
    	}
    	// With active connections, the tip offset moves by step on each run. The close button ends
    	// GONE in both branches.
    	if (barView.usage.activeCount > 0) {
        	barView.closeView.setVisibility(View.INVISIBLE);
    		barView.tipOffset = barView.tipOffset - (float) barView.step;
        	barView.updateTip();
        	barView.closeView.setVisibility(View.GONE);
    	} else {
    			barView.closeView.setVisibility(View.GONE);
    	}
	}
}
