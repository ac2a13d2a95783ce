package com.jallaren.antivirus.trafficmonitor;

/**
 * Live per-uid entry kept by TrafficThread: the uid's byte counters, the mobile bytes not yet
 * saved, and the times (System.nanoTime) of its last change and last save.
 */
public class AppTrafficEntry {
	public int uid;

	public long rxBytes;
	public long txBytes;

	public long lastRxBytes;
	public long lastTxBytes;

	public long rxDelta;
	public long txDelta;

	public long pendingRxBytes;
	public long pendingTxBytes;

	public long lastChangeTime;
	public long lastSaveTime;
}
