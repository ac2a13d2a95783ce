package com.jallaren.antivirus.trafficmonitor;

class ShowFirstTrafficRunnable implements Runnable {
    final TrafficThread trafficThread;

    ShowFirstTrafficRunnable(TrafficThread trafficThread) {
        this.trafficThread = trafficThread;
    }

    /**
     * firstInvoke is true, which makes TrafficStats refresh the notification regardless of its
     * marks.
     */
    public void run() {
    	trafficThread.callback.showTraffic(
    			true,
        		trafficThread.trafficMode, 
        		trafficThread.connections.size(), 
        		trafficThread.speed, 
        		trafficThread.usedTraffic, 
        		trafficThread.upperLimit);
    }
}
