/*
 * Click handler that hides the bar view's tip container by setting it GONE, so it takes no layout
 * space.
 */
package com.jallaren.antivirus.trafficmonitor;

import android.view.View;

class HideTipClickListener implements View.OnClickListener {
    final TrafficBarView barView;

    HideTipClickListener(TrafficBarView barView) {
        this.barView = barView;
    }

    public void onClick(View v) {
    	barView.barContainer.setVisibility(View.GONE);
    }
}
