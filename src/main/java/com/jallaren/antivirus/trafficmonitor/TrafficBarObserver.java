/*
 * Callback interface told when the floating traffic bar is closed.
 */
package com.jallaren.antivirus.trafficmonitor;

public interface TrafficBarObserver {
	void notifyTrafficBarClosed();
}
