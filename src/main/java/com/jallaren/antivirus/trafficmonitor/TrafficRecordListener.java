/*
 * Callback interface that receives a TrafficEvent describing one app.
 */
package com.jallaren.antivirus.trafficmonitor;

public interface TrafficRecordListener {
	void onRecord(TrafficEvent event);
}
