/*
 * Contract by which the traffic thread's runnables pass samples, close requests, the thread's
 * handler and connection counts to a listener such as TrafficStats.
 */
package com.jallaren.antivirus.trafficmonitor;

import android.os.Handler;

public interface TrafficCallback{
    public void showTraffic(boolean firstInvoke,
            int mode,
            int connCount,
            double speed,
            long usedTraffic,
            long ceiling);
    
    public void closeTraffic();
    
    public void transferHandler(Handler wtfHandler);
    
    public void updateConnCount(int count);
}
