/*
 * Builds a list with one traffic entry per uid that owns a usable network connection, reading the
 * connection table through the JNIInterface. Connections are walked by index. Loopback or unbound
 * local addresses and closing states are skipped. The first qualifying connection of each new uid
 * creates an AppTrafficEntry seeded with that uid's current rx and tx byte totals. containsUid is
 * the duplicate check the loop uses to keep uids unique.
 */
package com.jallaren.antivirus.trafficmonitor;

import android.content.Context;

import com.jallaren.antivirus.common.JNIInterface;

import java.util.ArrayList;
import java.util.List;

public class ConnectionUidCollector {
	
	/**
	 * Collects one traffic entry for each distinct uid that owns an open,
	 * non-loopback connection in the system.
	 */
	public static List getConnectedUids(Context context, JNIInterface obj) {
		
		List uids = new ArrayList<AppTrafficEntry>();
		uids.clear();
		// Refreshed before the count and the per-index lookups below are read.
		obj.RefreshConnection();
		
		int count = obj.GetConnectionCounts();
		if(count <= 0)
			return uids;
		
        String protocol;  
        String localIP;
        int uid;
        long txbytes;
        long rxbytes;
        String connectionStatus;
        
        for(int i = 0; i < count; i++) {
        	//get local IP address
            protocol = obj.GetConnectionProtocol(i);
            if(protocol != null && (protocol.equals("TCP6") || protocol.equals("UDP6"))) {
                localIP = obj.GetConnectionLocalIP(i);
                if(localIP != null)
                    localIP = localIP.replaceFirst("ffff:", "").replaceFirst("::", "");
            }
            else
                localIP = obj.GetConnectionLocalIP(i);
            if(localIP == null || localIP.length() <= 0 || localIP.equals("127.0.0.1") || localIP.equals("0.0.0.0"))
                continue;
            //check connection status
            connectionStatus = obj.GetConnectionStatus(i);
            // A null status is skipped like the three closing states; every other state is kept.
            if((connectionStatus == null) || (connectionStatus.equals("CLOSE")) || connectionStatus.equals("CLOSE_WAIT") || connectionStatus.equals("CLOSING") )
            	continue;
            //get uid represent of connection
            uid = obj.GetConnectionUID(i);
            // Later connections of an already listed uid are ignored, so byte totals are counted
            // per uid, not per connection.
            if(!containsUid(uid, uids)) {
            	AppTrafficEntry tmp = new AppTrafficEntry();
            	tmp.uid = uid;
            	rxbytes = tmp.rxBytes = obj.getUidRxBytes(tmp.uid);
            	// Negative totals are clamped to 0. The last and delta fields start at 0 as a
            	// baseline.
            	if(rxbytes < 0)
            		rxbytes = tmp.rxBytes = 0;
            	txbytes = tmp.txBytes = obj.getUidTxBytes(tmp.uid);
            	if(txbytes < 0)
            		txbytes = tmp.txBytes = 0;
            	tmp.lastTxBytes = 0;
            	tmp.lastRxBytes = 0;
            	tmp.txDelta = 0;
            	tmp.rxDelta = 0;
            	uids.add(tmp);
            }
        }
		return uids;
	}
	 /**
     * Determine whether a list of traffic entries contains a uid 
     */
    public static boolean containsUid(int uid, List uids) {
    	// Linear scan that stops at the first match; it returns false on an empty list. Every
    	// element must be an AppTrafficEntry or the cast throws.
    	boolean ret = false;
        
		for(int i = 0; i < uids.size(); i++)
			if(uid == ((AppTrafficEntry)uids.get(i)).uid)
			{
				ret = true;
				break;
			}
        return ret;
    }
}
