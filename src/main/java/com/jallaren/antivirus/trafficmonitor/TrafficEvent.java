/*
 * Describes one app by uid, names, version, icon, system flag, selection state and per-network
 * block flags. Each event is tied to the TrafficMonitor that created it.
 */
package com.jallaren.antivirus.trafficmonitor;

import android.graphics.drawable.Drawable;

public final class TrafficEvent {            	
	public int appUid;
	public boolean isSelected;
	public boolean isSystemApp;
	/**
	 * True when the app's Wi-Fi or mobile traffic is refused.
	 */
	public boolean wifiSelected;
	public boolean mobileSelected;
	public String versionName;
	public Drawable icon;
	
	public String appName;
	public String packageName;
	public int versionCode;
	
	final TrafficMonitor owner;
	
	/**
	 * New events start unselected and marked as non-system apps; callers fill in the remaining
	 * fields.
	 */
	public TrafficEvent(TrafficMonitor owner) {
		this.owner = owner;
		this.isSystemApp = false;
		this.isSelected = false;
	}
}
