package com.jallaren.antivirus.trafficmonitor;

import java.util.ArrayList;
import java.util.List;

class TrafficLoopRunnable implements Runnable {
    final TrafficThread trafficThread;

    TrafficLoopRunnable(TrafficThread trafficThread) {
        this.trafficThread = trafficThread;
    }

    /**
     * When stopped, it reports an empty connection list and then quits the looper, ending the
     * thread. Otherwise it refreshes and re-posts itself: every 3 s when screenOff is 0, else
     * every 90 s.
     */
    public void run() {
    	if (trafficThread.stopped) {
        	try {
    			List newConnections = new ArrayList<>();
    			newConnections.clear();
    			trafficThread.sampleTraffic(newConnections, true, false);
    		} catch (Exception e) {}
    		// a message of quiting itself from handler will be push and processed
    		trafficThread.handler.getLooper().quit();
    	} else {
    		try {
    			trafficThread.refresh();
    		} catch (Exception e) {}
    		if (trafficThread.screenOff == 0) {
    			trafficThread.handler.postDelayed(this, 3000L);  // per three seconds
    		} else {
    			trafficThread.handler.postDelayed(this, 60000L + 30000L);
    		}
    	}
    }
}
