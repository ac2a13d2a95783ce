/*
 * Reports the thread's network type, connection count, speed, total and limit to the listener with
 * firstInvoke true, which makes TrafficStats refresh the notification without checking its marks.
 */
package com.jallaren.antivirus.trafficmonitor;

class ShowFirstTrafficRunnable implements Runnable {
    final TrafficThread trafficThread;

    ShowFirstTrafficRunnable(TrafficThread trafficThread) {
        this.trafficThread = trafficThread;
    }

    public void run() {
    	trafficThread.trafficListener.showTraffic(
    			true,
        		trafficThread.networkType, 
        		trafficThread.appList.size(), 
        		trafficThread.speedBytesPerSec, 
        		trafficThread.totalTraffic, 
        		trafficThread.trafficLimit);
    }
}
