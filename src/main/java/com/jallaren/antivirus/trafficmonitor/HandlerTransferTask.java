/*
 * Hands the traffic thread's handler to its listener, so the listener can later post work onto
 * that thread.
 */
package com.jallaren.antivirus.trafficmonitor;

class HandlerTransferTask implements Runnable {
    final TrafficThread trafficThread;

    HandlerTransferTask(TrafficThread trafficThread) {
        this.trafficThread = trafficThread;
    }

    public void run() {
    	trafficThread.trafficListener.transferHandler(trafficThread.handler);
    }
}
