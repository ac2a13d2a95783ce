/*
 * Handles a tap on the bar's close button: hides the button, detaches the bar, stores show_bar as
 * false so it stays hidden, then tells the listener the bar closed.
 */
package com.jallaren.antivirus.trafficmonitor;

import android.view.View;

import com.jallaren.antivirus.settings.TrafficSettings;

class CloseBarClickListener implements View.OnClickListener {
    final TrafficBarView barView;

    CloseBarClickListener(TrafficBarView barView) {
        this.barView = barView;
    }

    public void onClick(View v) {
    	barView.closeButton.setVisibility(View.GONE);
    	barView.detach();	
    	barView.settings.setBoolean(TrafficSettings.show_bar, Boolean.valueOf(false));
    	barView.listener.notifyTrafficBarClosed();
    }
}
